package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.DetailArticleActivity;
import com.galnonia.goodlifethoughts.activities.MainActivity;

import app.ads.AppSession;
import app.ads.AppUtils;

public class ShareClickListener implements View.OnClickListener {

    private final DetailArticleActivity activity;

    public ShareClickListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateLong(activity.activity);
        try {
            AppUtils.showToast(activity, activity.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            // Only the source URL is shared, and it is read from the static
            // MainActivity.selectedArticle; if that is null, the catch shows the error toast
            // instead.
            String shareString = MainActivity.selectedArticle.getSrc();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
            activity.startActivity(Intent.createChooser(shareIntent,
                    activity.getResources().getString(R.string.share_via)));
            // The share event is logged only when the chooser started without an exception.
            AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "DETAIL_ARTICLE", "SHARE_CONTENT");
        } catch (Exception e) {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
        // The tap counts as an action whether the share succeeded or failed.
        AppSession.countAction();
    }
}
