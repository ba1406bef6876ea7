/*
 * Starts a photo search when the keyboard's Done action is pressed.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galnonia.goodlifethoughts.activities.OnlinePhotosListActivity;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final OnlinePhotosListActivity activity;

    public SearchEditorActionListener(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitSearch();
            return true;
        }
        // Returning false leaves any other editor action, such as Next or Search, to the default
        // handling.
        return false;
    }
}
