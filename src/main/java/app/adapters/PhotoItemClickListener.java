package app.adapters;

import android.view.View;

/** Click on the item at a position of a list. */
public interface PhotoItemClickListener {
    /**
     * view is the tapped view, possibly a child of the row.
     */
    void onItemClick(View view, int position);
}
