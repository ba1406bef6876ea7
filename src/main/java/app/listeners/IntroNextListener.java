/*
 * Each tap moves the onboarding pager forward one page. A tap on the last page saves the
 * onboarding-done flag, opens the splash screen, finishes the intro and fades between the two
 * screens.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;


import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.IntroActivity;
import com.galnonia.goodlifethoughts.activities.SplashScreenActivity;

public final class IntroNextListener implements View.OnClickListener {

    public final IntroActivity activity;

    public IntroNextListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // With 3 pages, taps on items 0 and 1 move forward; on item 2 the sum is 3, which is not
        // below the count, so the intro ends.
        if (activity.onBoardingPager.getCurrentItem() + 1 < activity.pagerAdapter.getItemCount()) {
            ViewPager2 pager = activity.onBoardingPager;
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            // last intro page: remember onboarding is done and move on to the splash screen
            activity.prefs.editor.putBoolean("KEY_APP_ONBOARDING", true);
            // commit writes synchronously, so the flag is stored before the next screen starts.
            activity.prefs.editor.commit();
            activity.startActivity(new Intent(activity, SplashScreenActivity.class));
            activity.finish();
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
}
