package app.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.goodlifethoughts.activities.PictureQuotesListActivity;

import e.b.a.n.a;
import e.b.a.n.u.r;
import e.b.a.r.g_2;
import e.b.a.r.l.i_2;

public class PictureQuoteImageListener implements g_2 {
    public final AppCompatImageView imageView;

    public PictureQuoteImageListener(PictureQuotesListActivity activity, AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Hides the image view and returns false.
     */
    @Override
    public boolean d(Object resource, Object model, i_2 imageTarget,
                     a dataSource, boolean isFirstResource) {

        Drawable drawable = (Drawable) resource;
        imageView.setVisibility(View.GONE);
        return false;
    }

    /**
     * Shows the image view again and returns false, the reverse of d.
     */
    @Override
    public boolean k(r e, Object model, i_2 imageTarget, boolean isFirstResource) {
        imageView.setVisibility(View.VISIBLE);
        return false;
    }
}
