/*
 * Retry button on the no-network view: it calls MainActivity.handleNoNetwork again, with the
 * "RETRY" reason.
 */
package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.MainActivity;

public class MainRetryClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainRetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The retry goes through the static helper and takes this activity as its context.
        MainActivity.handleNoNetwork(activity, "RETRY");
    }
}
