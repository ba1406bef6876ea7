/*
 * Backs a ViewPager2 with one page per QuoteItem description, and grows its own list as the pager
 * nears the end. Binding the second-to-last page schedules, on the pager's message queue, a step
 * that appends a copy of the current list and rebinds everything. The page count therefore doubles
 * each time. Taps call listener with the adapter position in the grown list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galnonia.goodlifethoughts.R;

import java.util.ArrayList;

import app.model.QuoteItem;

/**
 * Home slider: one page per quote. Two pages before the end the list is appended to itself, so
 * the automatic advance keeps going round (the host wraps the dot index over the first count).
 */
public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SlideHolder> {

    /** Tap on a slide, with its position in the list. */
    public interface ItemListener {
        void onSliderItemClick(int position);
    }

    public final Context context;
    /**
     * Grows in place: the caller's list is the one that doubles, so 5 elements become 10, then 20.
     * Elements are cast to QuoteItem on bind.
     */
    public final ArrayList<Object> items;
    public final ViewPager2 viewPager;
    public final ItemListener listener;

    public SliderAdapter(Context context, ArrayList<Object> items, ViewPager2 viewPager, ItemListener listener) {
        this.context = context;
        this.items = items;
        this.viewPager = viewPager;
        this.listener = listener;
    }

    @Override
    public SlideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlideHolder(LayoutInflater.from(context).inflate(R.layout.item_slider, parent, false));
    }

    @Override
    public void onBindViewHolder(final SlideHolder holder, int position) {
        holder.text.setText(((QuoteItem) items.get(position)).description);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is final and used without a null check, so the constructor needs a
                // non-null one.
                listener.onSliderItemClick(holder.getAdapterPosition());
            }
        });
        // With 5 items this fires when page 3 binds; the size then becomes 10 and the trigger
        // moves to page 8. A list with fewer than 2 items never triggers.
        if (position == items.size() - 2) {
            // Posting defers the change until after the current bind and layout pass, since
            // RecyclerView does not allow its data to change while it is binding.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    // The snapshot fixes how many elements are appended: exactly the size at the
                    // moment this runs.
                    items.addAll(new ArrayList<>(items));
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SlideHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public SlideHolder(View view) {
            super(view);
            text = view.findViewById(R.id.slider_text);
        }
    }
}
