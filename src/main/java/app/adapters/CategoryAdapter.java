/*
 * Shows a list of SavedQuote entries as coloured category tiles, reusing SavedQuote's text and
 * timestamp fields to carry a label and a drawable id. Each bind picks the tile colour by position
 * from ThemeColors.themeColorIds. It then installs a listener that hands the tapped item, with its
 * position, to clickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.goodlifethoughts.R;

import java.util.ArrayList;

import app.ads.ThemeColors;
import app.model.SavedQuote;

/**
 * Home category grid: label (text) and icon (timestamp, a drawable id) on a tile coloured from
 * ThemeColors.themeColorIds, which the host shuffles on each start.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    public final Context context;
    public final ArrayList<SavedQuote> items;
    public QuoteItemClickListener clickListener;

    public CategoryAdapter(Context context, ArrayList<SavedQuote> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, int position) {
        // Declared final so the anonymous listener can capture it. The tap reports this captured
        // item, while the position is re-read at tap time.
        final SavedQuote item = items.get(position);
        holder.label.setText(item.text);
        // timestamp must hold a drawable resource id, because setImageResource treats the int as
        // one.
        holder.icon.setImageResource(item.timestamp);
        // Indexing by position means themeColorIds needs at least as many entries as there are
        // items. For example, with 5 items the indices 0 to 4 are read.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, ThemeColors.themeColorIds[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null clickListener makes taps do nothing.
                if (clickListener != null) {
                    clickListener.onItemClick(view, holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final ImageView icon;

        public CategoryHolder(View view) {
            super(view);
            label = view.findViewById(R.id.category_label);
            icon = view.findViewById(R.id.category_icon);
        }
    }
}
