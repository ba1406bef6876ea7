/*
 * Glide request listener for a picture quote: it hides the given image view when the picture is
 * ready and shows it again when loading fails.
 */
package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.goodlifethoughts.activities.PictureQuotesListActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PictureQuoteImageListener implements RequestListener<Drawable> {
    public final AppCompatImageView imageView;

    public PictureQuoteImageListener(PictureQuotesListActivity activity, AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> imageTarget,
                     DataSource dataSource, boolean isFirstResource) {

        // Hiding the view on success means it is visible only while a load is pending or after a
        // failure.
        imageView.setVisibility(View.GONE);
        // Returning false lets Glide go on and put the drawable into its target as usual.
        return false;
    }

    /**
     * Shows the image view again and returns false, the reverse of onResourceReady.
     */
    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> imageTarget, boolean isFirstResource) {
        imageView.setVisibility(View.VISIBLE);
        return false;
    }
}
