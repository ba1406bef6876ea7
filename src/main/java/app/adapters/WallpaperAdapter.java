/*
 * Shows a fixed grid of LAST_BACKGROUND + 1 tiles with no backing list: two action tiles followed
 * by the built-in backgrounds. Each bind first cancels any Glide load on the recycled image view.
 * It then either sets a local drawable or loads the background numbered by the position. Taps are
 * reported by position to itemClickListener, which decides what each position means.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnonia.goodlifethoughts.R;

import app.ads.AppUtils;

/**
 * Wallpaper grid. Position 0 picks from the gallery, 1 opens the colour picker, and 2..33 are the
 * built-in backgrounds, numbered as MediaHelper.setBackgroundAt and QuoteItem.backgroundId number them.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperHolder> {

    /**
     * This is the highest background number. The count is this plus one because position 0 is
     * counted, which gives 34 tiles: 2 action tiles and 32 backgrounds, 2..33.
     */
    private static final int LAST_BACKGROUND = 33;
    public final Activity activity;
    public PhotoItemClickListener itemClickListener;

    public WallpaperAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public WallpaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperHolder(LayoutInflater.from(activity).inflate(R.layout.row_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(final WallpaperHolder holder, int position) {
        // Without this, a slow background load started for an earlier bind could finish after the
        // view was rebound to position 0 or 1 and replace its icon.
        Glide.with(activity).clear(holder.image);
        if (position == 0) {
            holder.image.setImageResource(R.drawable.ic_wallpaper_gallery);
        } else if (position == 1) {
            holder.image.setImageResource(R.drawable.ic_wallpaper_color);
        } else {
            // The position itself is the background number, so for example position 5 asks
            // AppUtils.backgroundUri for "5".
            Glide.with(activity).load(AppUtils.backgroundUri(String.valueOf(position))).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so nothing outside the adapter can change how many tiles appear.
        return LAST_BACKGROUND + 1;
    }

    public static class WallpaperHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView image;

        public WallpaperHolder(View view) {
            super(view);
            image = view.findViewById(R.id.wallpaper_row_image);
        }
    }
}
