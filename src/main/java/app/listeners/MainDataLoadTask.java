/*
 * Handles the result of loading quotes for the main screen. A non-empty list is copied into the
 * activity's storyList, the categories are built, and the database-ready flag is saved the first
 * time. An empty or null result hides the dashboard pager and clears the ready flag, yet still
 * builds the categories. It then shows a non-cancelable error dialog with try-again and close
 * buttons, plus an in-layout error view with a reload button.
 */
package app.listeners;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.ads.AppUtils;
import app.database.callback.AsyncCallbackTask;
import app.model.QuoteItem;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;

import java.util.ArrayList;

public class MainDataLoadTask extends AsyncCallbackTask {

    public final MainActivity activity;

    public MainDataLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The list is untyped and each element is cast to QuoteItem, so an element of any other
        // type throws ClassCastException.
        ArrayList data = (ArrayList) response;

        // A null response takes the same path as an empty list.
        int size = data != null ? data.size() : 0;
        if (size > 0) {
            if (data.size() >= 1) {
                for (Object aData : data) {
                    QuoteItem item = (QuoteItem) aData;
                    activity.storyList.add(item);
                }
            }
            activity.setupCategories();
            // The preference is written only when the activity does not already report the
            // database as ready.
            if (!activity.databaseReady) {
                activity.prefs.editor.putBoolean("KEY_IS_DB_READY", true);
                activity.prefs.editor.commit();
            }
        } else {
            activity.dashboardPager.setVisibility(View.GONE);
            activity.setupCategories();

            // no data: show the "no network" dialog
            try {
                // Storing false keeps the ready flag in line with this failed load.
                activity.prefs.editor.putBoolean("KEY_IS_DB_READY", false);
                activity.prefs.editor.commit();
                AppUtils.dismissSafely(activity.progressDialog);
                AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "NO_NETWORK", "SHOW_DIALOG");
                activity.dialog = new Dialog(activity);
                activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the dialog closes only through its close or try-again
                // buttons, each of which dismisses it.
                activity.dialog.setCancelable(false);
                activity.dialog.setContentView(R.layout.dialog_data_load_error);
                activity.dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
                activity.dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
                ImageView closeButton = activity.dialog.findViewById(R.id.data_load_error_close_button);
                AppCompatImageView logo = activity.dialog.findViewById(R.id.data_load_error_logo);
                activity.dialog.findViewById(R.id.data_load_error_tryagain_button).setOnClickListener(new TryAgainListener(activity));
                closeButton.setOnClickListener(new NoNetworkCloseListener(activity));
                activity.dialog.show();
                // The logo slides 35 px upward, starting 600 ms after the dialog appears and
                // lasting one second.
                ObjectAnimator animator = ObjectAnimator.ofFloat(logo, "translationY", -35.0f);
                animator.setDuration(1000);
                animator.setStartDelay(600);
                animator.start();
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            // and the error view with a reload button behind it
            try {
                // This block has its own try, so a failure while building the dialog above doesn't
                // stop this error view from appearing.
                LinearLayout errorLayout = activity.findViewById(R.id.mainErrorLayout);
                activity.findViewById(R.id.errorDataReloadButton).setOnClickListener(new MainRetryClickListener(activity));
                errorLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }
}
