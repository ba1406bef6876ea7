/*
 * Runs a four-page onboarding pager with a row of dot indicators. It skips straight to
 * SplashScreenActivity when stored prefs show onboarding already done or more than 10 launches.
 * The pages are built from string and drawable resources into StoryDraft objects and handed to
 * IntroPagerAdapter. One dot ImageView is added per adapter item, and a page-change callback keeps
 * the active dot and the button label in step. Advancing or finishing is left to IntroNextListener
 * on the action button.
 */
package com.galnonia.goodlifethoughts.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.galnonia.goodlifethoughts.R;

import app.adapters.IntroPagerAdapter;
import app.listeners.IntroNextListener;
import app.model.StoryDraft;
import app.ads.PrefsHelper;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity
{
    public static final int startIndex = 0;
    public PrefsHelper prefs = null;
    public ViewPager2 onBoardingPager = null;
    public LinearLayout indicatorLayout = null;
    public MaterialButton actionButton = null;
    public IntroPagerAdapter pagerAdapter;
    /**
     * Read from "KEY_APP_ONBOARDING" in onCreate. The code here only reads it and never writes it.
     */
    public boolean onboardingDone = false;
    /**
     * Read from "KEY_APP_LAUNCH_COUNT" in onCreate. This activity only reads it and never
     * increments it.
     */
    public int launchCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Hides the status bar for the whole onboarding screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = PrefsHelper.getInstance(this);

        onboardingDone = prefs.preferences.getBoolean("KEY_APP_ONBOARDING", false);
        launchCount = prefs.preferences.getInt("KEY_APP_LAUNCH_COUNT", 0);

        // For example, a count of 11 skips onboarding even if it was never finished, while a count
        // of 10 still shows it. Finishing keeps the intro out of the back stack, and the return
        // skips all pager setup.
        if (launchCount > 10 || onboardingDone) {
            startActivity(new Intent(IntroActivity.this, SplashScreenActivity.class));
            IntroActivity.this.finish();
            return;
        }

        ArrayList<StoryDraft> stories = new ArrayList<>();
        final Resources resources = getResources();

        StoryDraft draft1 = new StoryDraft();
        draft1.title = resources.getString(R.string.intro_title1);
        draft1.description = resources.getString(R.string.intro_desc1);
        draft1.imageResId = R.drawable.onboard1;

        StoryDraft draft2 = new StoryDraft();
        draft2.title = resources.getString(R.string.intro_title2);
        draft2.description = resources.getString(R.string.intro_desc2);
        draft2.imageResId = R.drawable.onboard2;

        StoryDraft draft3 = new StoryDraft();
        draft3.title = resources.getString(R.string.intro_title3);
        draft3.description = resources.getString(R.string.intro_desc3);
        draft3.imageResId = R.drawable.onboard3;

        StoryDraft draft4 = new StoryDraft();
        draft4.title = resources.getString(R.string.intro_title4);
        draft4.description = resources.getString(R.string.intro_desc4);
        draft4.imageResId = R.drawable.onboard4;

        stories.add(draft1);
        stories.add(draft2);
        stories.add(draft3);
        stories.add(draft4);

        pagerAdapter = new IntroPagerAdapter(this, stories);
        onBoardingPager = findViewById(R.id.onBoardingViewPager);
        onBoardingPager.setAdapter(pagerAdapter);

        indicatorLayout = findViewById(R.id.onBoardingIndicator);
        actionButton = findViewById(R.id.buttonOnBoardingAction);

        // Taking the count from the adapter keeps the dots matched to the pages, here 4.
        int itemCount = pagerAdapter.getItemCount();
        ImageView[] indicators = new ImageView[itemCount];

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // setMargins takes pixels, so each dot gets 8 px on its left and right.
        layoutParams.setMargins(8,0,8,0);
        for (int i=0;i< itemCount;i++)
        {
            indicators[i] = new ImageView(getApplicationContext());
            indicators[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.onboarding_inactive));
            indicators[i].setLayoutParams(layoutParams);
            indicatorLayout.addView(indicators[i]);
        }

        // Marks the first dot active before the callback is registered, so the initial state is
        // correct without waiting for a page event.
        updateIndicator(0);
        onBoardingPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });

        actionButton.setOnClickListener(new IntroNextListener(IntroActivity.this));
    }

    /**
     * Sets every dot to the inactive drawable except the one at position. With 4 pages, position 3
     * labels the button "Start", and positions 0 to 2 label it "Next".
     */
    public final void updateIndicator(int position)
    {
        int childCount = indicatorLayout.getChildCount();

        for (int i=0; i<childCount;i++)
        {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                            getApplicationContext(),
                            (i == position ? R.drawable.onborard_indicator : R.drawable.onboarding_inactive))
            );
        }

        if (position == (pagerAdapter.getItemCount() - 1)) {
            actionButton.setText("Start");
        }
        else {
            actionButton.setText("Next");
        }
    }
}
