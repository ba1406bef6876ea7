/*
 * Shows one colour swatch per entry in colors and marks a single selected index. The selected
 * row's background gets the highlight colour and the others are transparent. Tapping a row moves
 * selected, rebinds all rows so the frame follows, and reports the new index to itemClickListener.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.goodlifethoughts.R;

/** Reader text colour row: a swatch per "#RRGGBB" colour; the selected one is framed and moves on tap. */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ColorHolder> {

    public final Activity activity;
    /**
     * Each entry is parsed on every bind with Color.parseColor, which throws
     * IllegalArgumentException for text it cannot read, such as "#12345" with five digits.
     */
    public final String[] colors;
    public int selected;
    public PhotoItemClickListener itemClickListener;

    public ThemeAdapter(Activity activity, String[] colors, int selected) {
        this.activity = activity;
        this.colors = colors;
        this.selected = selected;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(R.layout.row_reader_color, parent, false));
    }

    @Override
    public void onBindViewHolder(final ColorHolder holder, int position) {
        holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));
        // Setting transparent on unselected rows clears a highlight that a recycled view may still
        // carry from an earlier bind.
        holder.itemView.setBackgroundColor(position == selected
                ? ContextCompat.getColor(activity, R.color.reader_text_highlightcolor) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = holder.getAdapterPosition();
                // Rebinding every row is what removes the frame from the previous row, whose index
                // is not kept.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, selected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public static class ColorHolder extends RecyclerView.ViewHolder {
        public final View swatch;

        public ColorHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.reader_color_swatch);
        }
    }
}
