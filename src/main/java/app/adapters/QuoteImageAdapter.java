/*
 * Loads picture quotes into grid tiles from row_quote_image. Each bind starts a Glide request for
 * the QuoteImage's path through AppUtils.imageUrl, with a small thumbnail first, a placeholder
 * while loading and an error picture on failure. A PictureQuoteImageListener tied to the tile's
 * reload icon watches the request. Taps on the tile or on the reload icon report the view,
 * position and QuoteImage to itemClickListener.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.PictureQuotesListActivity;

import java.util.ArrayList;

import app.ads.AppUtils;
import app.listeners.PictureQuoteImageListener;
import app.model.QuoteImage;

/**
 * Tiles of the picture quotes grid. The reload icon shows when a picture fails to load; a tap on
 * it or on the tile goes to itemClickListener with the QuoteImage.
 */
public class QuoteImageAdapter extends RecyclerView.Adapter<QuoteImageAdapter.Holder> {
    public final Activity activity;
    /**
     * Held as Object, but every element is cast to QuoteImage on bind.
     */
    public final ArrayList<Object> list;
    public QuoteItemClickListener itemClickListener;

    public QuoteImageAdapter(Activity activity, ArrayList<Object> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_quote_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        QuoteImage item = (QuoteImage) list.get(position);
        // timeout(15000) is in milliseconds, so a fetch still running after 15 seconds fails and
        // shows the error drawable. thumbnail(0.05f) first shows the image at 5 percent of the
        // target size, for example 20 by 20 pixels for a 400 by 400 tile. The cast to
        // PictureQuotesListActivity means any other host Activity throws ClassCastException on
        // bind.
        Glide.with(activity)
                .load(AppUtils.imageUrl(item.getP()))
                .timeout(15000)
                .error(R.drawable.image_error_placeholder_pic_quotes)
                .placeholder(R.drawable.image_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.05f)
                .listener(new PictureQuoteImageListener((PictureQuotesListActivity) activity, holder.reload))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AppCompatImageView image, reload;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.detail_quote_img_background_id);
            reload = view.findViewById(R.id.detail_quote_img_reload_id);
            // The whole tile and the reload icon share one handler, so the listener must use the
            // passed view to tell a reload tap from a tile tap.
            view.setOnClickListener(this);
            reload.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The item is looked up by the position current at tap time and passed on as Object.
            itemClickListener.onItemClick(v, position, list.get(position));
        }
    }
}
