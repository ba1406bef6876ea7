/*
 * Shows the search box's clear icon while the box holds any text and hides it when the box is
 * empty.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.OnlinePhotosListActivity;

public class SearchTextWatcher implements TextWatcher {

    public final OnlinePhotosListActivity activity;

    public SearchTextWatcher(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the search field
        // doesn't shift when the text is cleared.
        if (s.length() != 0)
            activity.searchClearIcon.setVisibility(View.VISIBLE);
        else
            activity.searchClearIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
