/*
 * Shows one text sample per Typeface in fonts and tracks a single selected index. Binding gives
 * the selected sample the highlight colour and every other sample the normal reader text colour. A
 * tap moves selected, rebinds every row so both the old and new rows recolour, then reports the
 * new index to itemClickListener.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.goodlifethoughts.R;

/** Reader font row: a sample in each font; the selected one is highlighted and moves on tap. */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    public final Activity activity;
    public final Typeface[] fonts;
    /**
     * This is an index into fonts. It starts from the constructor argument and is not range
     * checked, so a value outside 0..fonts.length-1 highlights no sample.
     */
    public int selected;
    public PhotoItemClickListener itemClickListener;

    public FontAdapter(Activity activity, Typeface[] fonts, int selected) {
        this.activity = activity;
        this.fonts = fonts;
        this.selected = selected;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(activity).inflate(R.layout.row_reader_font, parent, false));
    }

    @Override
    public void onBindViewHolder(final FontHolder holder, int position) {
        // fonts is indexed by position, and getItemCount returns fonts.length, so the two always
        // match.
        holder.sample.setTypeface(fonts[position]);
        holder.sample.setTextColor(ContextCompat.getColor(activity,
                position == selected ? R.color.reader_text_highlightcolor : R.color.reader_text_color));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = holder.getAdapterPosition();
                // Rebinding every row is what clears the highlight from the previously selected
                // row, since its index is not kept anywhere else.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    // selected is passed rather than read again, so the listener gets the same
                    // index the highlight uses.
                    itemClickListener.onItemClick(view, selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public static class FontHolder extends RecyclerView.ViewHolder {
        public final TextView sample;

        public FontHolder(View view) {
            super(view);
            sample = view.findViewById(R.id.reader_font_sample);
        }
    }
}
