package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.MainActivity;

public class TryAgainListener implements View.OnClickListener {

    public final MainActivity activity;

    public TryAgainListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        MainActivity.handleNoNetwork(activity, "TRY_AGAIN");
    }
}
