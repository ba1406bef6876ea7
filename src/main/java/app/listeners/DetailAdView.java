package app.listeners;

import android.content.Context;

import com.galnonia.goodlifethoughts.activities.DetailActivity;

import app.init.views.ScrollableView;

/**
 * A ScrollableView that also holds the DetailActivity it was built for: a swipe to the left shows
 * the next quote, a swipe to the right the previous one.
 */
public class DetailAdView extends ScrollableView {
    public final DetailActivity activity;

    public DetailAdView(DetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSwipeLeft() {
        activity.changeStory("LEFT");
    }

    @Override
    public void onSwipeRight() {
        activity.changeStory("RIGHT");
    }
}
