package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.TextQuotesListActivity;

import app.ads.AppUtils;

/** Toolbar back arrow of the text quotes list: vibrates, then does the same as the system back press. */
public class ToolbarBackClickListener implements View.OnClickListener {
    public final TextQuotesListActivity activity;

    public ToolbarBackClickListener(TextQuotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Long vibration here, where the other buttons use the short one.
        AppUtils.vibrateLong(activity);
        // Goes through onBackPressed so the activity's own back handling also runs for the arrow.
        activity.onBackPressed();
    }
}
