package app.adapters;

import android.view.View;

/** Click on a view of a list row, with the row's item (SavedQuote, QuoteItem or QuoteImage). */
public interface QuoteItemClickListener {
    /**
     * item is the row's object; callers cast it according to the list it came from.
     */
    void onItemClick(View view, int position, Object item);
}
