package app.listeners;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;

import e.f.b.b.j.e_2;

/**
 * Shows the bundled new_app_banner drawable in place of the image when d is called with an
 * exception.
 */
public class BannerLoadFailListener implements e_2 {

    public final AppCompatImageView imageView;

    public BannerLoadFailListener(MainActivity activity, AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void d(Exception exception) {
        imageView.setImageResource(R.drawable.new_app_banner);
    }
}
