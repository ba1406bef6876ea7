package app.listeners;

import android.content.Context;

import com.galnonia.goodlifethoughts.activities.DetailActivity;

import app.init.views.SwipeTouchListener;

/**
 * A SwipeTouchListener that also holds the DetailActivity it was built for: a swipe to the left
 * shows the next quote, a swipe to the right the previous one.
 */
public class DetailSwipeListener extends SwipeTouchListener {
    public final DetailActivity activity;

    /**
     * Holds the activity strongly. Attach it only to that activity's views so it does not outlive
     * it.
     */
    public DetailSwipeListener(DetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSwipeLeft() {
        // The string names the swipe direction; changeStory decides what it shows.
        activity.changeStory("LEFT");
    }

    @Override
    public void onSwipeRight() {
        activity.changeStory("RIGHT");
    }
}
