/*
 * Shows text quotes, each drawn over a numbered background, with a favourite icon and five action
 * areas. One View.OnClickListener is built per bind and shared by the row and the five action
 * views. clickListener therefore receives the exact view tapped, along with the position and
 * QuoteItem, and has to branch on that view's id.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnonia.goodlifethoughts.R;

import java.util.ArrayList;

import app.ads.AppUtils;
import app.model.QuoteItem;

/**
 * Text quotes list: each row shows the quote over its background (QuoteItem.backgroundId) with the
 * favourite, copy, share, download and background actions. Taps on an action or on the row go to
 * clickListener with the action's view.
 */
public class QuoteListAdapter extends RecyclerView.Adapter<QuoteListAdapter.QuoteHolder> {

    public final Activity activity;
    public final ArrayList<QuoteItem> items;
    public QuoteItemClickListener clickListener;

    public QuoteListAdapter(Activity activity, ArrayList<QuoteItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public QuoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(activity).inflate(R.layout.row_text_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(final QuoteHolder holder, int position) {
        final QuoteItem item = items.get(position);
        // description is treated as HTML, so markup in it is rendered rather than shown as tags.
        holder.text.setText(AppUtils.fromHtml(item.description));
        // backgroundId is turned into its decimal string for AppUtils.backgroundUri; for example,
        // 7 becomes "7".
        Glide.with(activity).load(AppUtils.backgroundUri(String.valueOf(item.backgroundId))).into(holder.background);
        // favourite is a string flag: only exactly "1" shows the on icon, and "0", null or
        // anything else shows off. Putting the constant first keeps a null favourite from
        // throwing.
        holder.favourite.setImageResource("1".equals(item.favourite) ? R.drawable.ic_fav_on : R.drawable.ic_fav_off);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, holder.getAdapterPosition(), item);
                }
            }
        };
        // The row itself is included, so a tap outside the action areas also reports, with
        // itemView as the view.
        holder.itemView.setOnClickListener(listener);
        // These ids are looked up on every bind. Each one must exist in row_text_quote, or
        // findViewById returns null and setOnClickListener throws.
        for (int id : new int[]{R.id.bookmark_layout, R.id.copy_layout, R.id.share_layout, R.id.download_layout, R.id.background_layout}) {
            holder.itemView.findViewById(id).setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class QuoteHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final AppCompatImageView background;
        public final ImageView favourite;

        public QuoteHolder(View view) {
            super(view);
            text = view.findViewById(R.id.detail_row_text);
            background = view.findViewById(R.id.detail_quote_background_id);
            favourite = view.findViewById(R.id.detail_row_favourite);
        }
    }
}
