package app.listeners;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Shows the bundled new_app_banner drawable in place of the image when onFailure is called with an
 * exception.
 */
public class BannerLoadFailListener implements OnFailureListener {

    public final AppCompatImageView imageView;

    public BannerLoadFailListener(MainActivity activity, AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onFailure(Exception exception) {
        imageView.setImageResource(R.drawable.new_app_banner);
    }
}
