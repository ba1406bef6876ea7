/*
 * Receives a full-size bitmap from Glide and saves it as a JPEG in the public Pictures directory.
 * It then offers the file to other apps through a FileProvider content URI and an ACTION_SEND
 * chooser. The caller supplies the progress dialog it showed before starting the load, and this
 * target closes it on every path the class comment lists.
 */
package app.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.galnonia.goodlifethoughts.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the loaded bitmap to a shared file and opens a share chooser. The progress dialog is
 * dismissed on success, on I/O failure, and in onLoadCleared().
 */
public final class ShareImageTarget extends CustomTarget<Bitmap> {
    /**
     * Used for string resources, the FileProvider lookup and starting the chooser.
     */
    public final Context context;
    public final ProgressDialog progressDialog;

    public ShareImageTarget(Context context, ProgressDialog progressDialog) {
        // Integer.MIN_VALUE requests the original image size
        super(Integer.MIN_VALUE, Integer.MIN_VALUE);
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        AppUtils.dismissSafely(progressDialog);
    }

    @Override
    public void onResourceReady(Bitmap image, Transition<? super Bitmap> transition) {
        try {
            String folderName = context.getResources().getString(R.string.folder_name);
            // A fixed file name, so each share overwrites the previous image.
            String imageName = "shared_image.jpg";
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File dest = new File(sd, folderName);
            if (!dest.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dest.mkdirs();
            }
            File destFile = new File(dest, imageName);
            OutputStream out = new FileOutputStream(destFile);
            try {
                // Quality 100 is the highest JPEG quality; the finally block closes the stream
                // even if compress or flush throws.
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            final String packageName = context.getApplicationContext().getPackageName();
            // getUriForFile needs a provider declared with exactly this authority whose paths
            // cover the Pictures folder, otherwise it throws IllegalArgumentException.
            Uri bmpUri = FileProvider.getUriForFile(context, packageName + ".fileprovider", destFile);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.folder_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
            // The content URI, not a file path, is what the receiving app reads.
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_image)));
            AppUtils.dismissSafely(progressDialog);
        } catch (IOException ex) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(ex);
        }
    }
}
