/*
 * Runs a photo search for a suggested tag when the tag at a list position is tapped. It also
 * vibrates, logs the tag and counts the tap as a session action.
 */
package app.listeners;

import android.view.View;

import app.adapters.PhotoItemClickListener;
import app.ads.AppSession;
import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.OnlinePhotosListActivity;

import java.util.ArrayList;

public class SuggestedTagClickListener implements PhotoItemClickListener {

    public final OnlinePhotosListActivity activity;

    public final ArrayList items;

    public SuggestedTagClickListener(OnlinePhotosListActivity activity,
                                     ArrayList tags) {
        this.activity = activity;
        this.items = tags;
    }

    @Override
    public void onItemClick(View view, int position) {
        AppUtils.vibrateLong(activity.hostActivity);
        // The position indexes the tag list passed in, so it must stay in step with what the
        // adapter shows; the item is cast to String.
        String tag = (String) items.get(position);
        // The tag is searched in lower case while the log keeps the original casing; isSearching
        // is reset to false before the search starts.
        activity.isSearching = false;
        activity.startSearch(tag.toLowerCase());
        AppUtils.logEvent(activity.analytics, activity.screenName, "EVENT", "ONLINE_PHOTO", "TAG: " + tag);
        AppSession.countAction();
    }
}
