/*
 * Updates the online photos screen after a load ends. It dismisses the progress dialog, then shows
 * either an animated empty-state hint or the refreshed photo grid, depending on whether the shared
 * photo list holds any items. The loading spinner is hidden in both cases, and a short toast may
 * follow.
 */
package app.listeners;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.activities.OnlinePhotosListActivity;

public class LoadingStateRunnable implements Runnable {

    public final OnlinePhotosListActivity activity;

    public final boolean limitExceeded;

    public LoadingStateRunnable(OnlinePhotosListActivity activity,
                                boolean limitExceeded) {
        this.activity = activity;
        this.limitExceeded = limitExceeded;
    }

    @Override
    public void run() {
        AppUtils.dismissSafely(activity.progressDialog);
        // The shared MainActivity.photoItems list decides which state is shown, not the result of
        // this load alone.
        if (MainActivity.photoItems.size() == 0) {
            try {
                activity.emptyLayout.setVisibility(View.VISIBLE);
                // A search that found nothing gets the no-results text; any other empty list shows
                // the limit message.
                int messageRes = activity.isSearching ? R.string.online_search_no_results_msg : R.string.online_max_limit_exceeded_images_msg;
                activity.emptySearchHint.setText(messageRes);

                activity.emptySearchImage.setVisibility(View.VISIBLE);
                activity.emptySearchHint.setVisibility(View.VISIBLE);

                // The image starts sliding 50 px upward after 600 ms and takes one second; the
                // hint fades in from fully transparent over 1250 ms.
                ViewPropertyAnimatorCompat imageAnim = ViewCompat.animate(activity.emptySearchImage);
                imageAnim.translationY(-50.0f);
                imageAnim.setStartDelay(600L);
                imageAnim.setDuration(1000L);
                imageAnim.setInterpolator(new DecelerateInterpolator(1.2f));
                imageAnim.start();
                activity.emptySearchHint.setAlpha(0.0f);
                // setListener(null) clears any listener an earlier animation left on the view's
                // reused animator.
                activity.emptySearchHint.animate().alpha(1.0f).setDuration(1250).setListener(null);
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        } else {
            activity.photosAdapter.notifyDataSetChanged();
            activity.emptyLayout.setVisibility(View.GONE);
        }

        activity.loadingProgress.setVisibility(View.GONE);

        if (!limitExceeded && MainActivity.photoItems.size() > 0) {
            int message = R.string.online_max_limit_exceeded_images_msg;
            AppUtils.showToast(activity.hostActivity, activity.getString(message), Toast.LENGTH_SHORT);
        }
    }
}
