package app.ads;

import com.google.android.gms.tasks.OnFailureListener;

/** Storing the rating feedback failed: logged only. */
public class RatingSaveFailedListener implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        AppUtils.logError(e);
    }
}
