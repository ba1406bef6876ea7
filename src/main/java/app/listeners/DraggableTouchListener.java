/*
 * Lets the touched view be dragged by centring it under the finger on each move event.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.DetailActivity;

public class DraggableTouchListener implements View.OnTouchListener {
    public DraggableTouchListener(DetailActivity activity) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: rawX 500 on a 200-pixel-wide view gives x = 500 - 100 = 400.
            view.setX(event.getRawX() - (view.getWidth() / 2.0F));
            view.setY(event.getRawY() - (view.getHeight() / 2.0F));
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still runs
        // after each move.
        return false;
    }
}
