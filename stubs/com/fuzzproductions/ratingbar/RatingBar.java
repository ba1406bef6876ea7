// Stand-in for FUZZ RatingBar (not served here): the platform RatingBar with the library's listener form.
package com.fuzzproductions.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Built on the platform RatingBar, so its look and behaviour are the platform's rather than the
 * FUZZ library's.
 */
public class RatingBar extends android.widget.RatingBar {
    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRatingBarChangeListener(final OnRatingBarChangeListener listener) {
        super.setOnRatingBarChangeListener(listener == null ? null : new android.widget.RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(android.widget.RatingBar ratingBar, float rating, boolean fromUser) {
                listener.onRatingChanged(RatingBar.this, rating, fromUser);
            }
        });
    }
}
