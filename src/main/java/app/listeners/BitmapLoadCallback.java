/*
 * Success callback for a byte-array task: it decodes the downloaded bytes into a Bitmap and shows
 * it in the given image view.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnonia.goodlifethoughts.activities.MainActivity;

import com.google.android.gms.tasks.OnSuccessListener;

public class BitmapLoadCallback implements OnSuccessListener<byte[]> {

    public final AppCompatImageView imageView;

    public BitmapLoadCallback(MainActivity activity, AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(byte[] byteArray) {
        // The whole array is decoded, from offset 0 to its length.
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        imageView.setImageBitmap(bmp);
    }
}
