package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.galnonia.goodlifethoughts.R;
import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import app.database.callback.AsyncCallbackTask;

/** Shared media state (remote flags, background choice) and the file jobs of the screens. */
public class MediaHelper {

    public static boolean unsplashEnabled, pixabayEnabled;
    // Comma separated picture quote categories (remote config PIC_ARRAY_NEW).
    public static String picArray = "quotes";
    public static boolean plainBackground, randomBackground, isTablet;
    // 1 = random/the list's background; above 1 = the built-in background picked last.
    public static int backgroundMode = 1;
    /**
     * 0 means nothing was chosen on the list, and setBackground then falls back to a random id.
     */
    public static int selectedBackground;
    // Font files in assets/fonts offered on the detail screen.
    public static String[] fontNames = {"raleway.ttf", "comfortaa.ttf", "limerock.ttf", "bebas.otf", "dephion.otf"};

    /**
     * False until KEY_IS_DB_READY is stored. copyDatabase does not set it.
     */
    public static boolean isDatabaseReady(Context context) {
        return PrefsHelper.getInstance(context).preferences.getBoolean("KEY_IS_DB_READY", false);
    }

    /** Fetches the quote database at the given Storage path into databases/good.db; reports 1L or 0L. */
    public static void copyDatabase(Context context, String path, AsyncCallbackTask callback) {
        // The cap is 50 MB (52,428,800 bytes). A larger file fails the task and reports 0L.
        FirebaseStorage.getInstance().getReference().child(path).getBytes(50L * 1024 * 1024)
                .addOnSuccessListener(bytes -> {
                    long result = 0L;
                    try {
                        // Overwrites any existing good.db.
                        File file = context.getDatabasePath("good.db");
                        // The databases folder may not exist yet on a fresh install.
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(bytes);
                        out.close();
                        result = 1L;
                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                    // result is reassigned above, so the posted lambda needs this final copy.
                    final Long r = result;
                    // Posted so handleResult runs on the main looper, not on the Storage callback
                    // thread.
                    callback.handler.post(() -> callback.handleResult(r));
                })
                .addOnFailureListener(e -> {
                    AppUtils.logError(e);
                    callback.handler.post(() -> callback.handleResult(0L));
                });
    }

    /** True when all are granted; otherwise asks for them (answer in onRequestPermissionsResult). */
    public static boolean hasPermissions(Activity activity, int requestCode, String[] permissions) {
        // The first missing permission requests the whole array and stops. An empty array returns
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /** Saves what the view shows as a JPEG in Pictures/<folder_name>. */
    public static void saveImage(Activity activity, View view) {
        try {
            // The view must be laid out. A width or height of 0 throws, and the error is only
            // logged.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new android.graphics.Canvas(bitmap));
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    activity.getString(R.string.folder_name));
            dir.mkdirs();
            // The millisecond timestamp keeps each save under its own name.
            FileOutputStream out = new FileOutputStream(new File(dir, "quote_" + System.currentTimeMillis() + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /** Mode above 1 draws that background, mode 1 the one chosen on the list, else a random one. */
    public static void setBackground(Activity activity, ImageView imageView, int mode, boolean random) {
        // Examples: random=false with mode 5 draws 5. Mode 1 with selectedBackground 7 draws 7,
        // even when random is true. Mode 1 with nothing chosen, mode 0, or random with mode above
        // 1 all draw a random id.
        int id = !random && mode > 1 ? mode : mode == 1 && selectedBackground > 0 ? selectedBackground : randomBackgroundId(isTablet);
        showBackground(activity, imageView, id);
    }

    /**
     * The position becomes backgroundMode, so a later setBackground with that mode redraws it.
     */
    public static void setBackgroundAt(Activity activity, ImageView imageView, int position) {
        backgroundMode = position;
        showBackground(activity, imageView, position);
    }

    /** Draws a new random background and returns its id. */
    public static int chooseBackground(Activity activity, ImageView imageView, int mode, boolean isTablet) {
        int id = randomBackgroundId(isTablet);
        showBackground(activity, imageView, id);
        return id;
    }

    // Ids 1-16 on tablets, 2-33 on phones, as the quote list numbers them.
    private static int randomBackgroundId(boolean tablet) {
        return tablet ? new Random().nextInt(16) + 1 : new Random().nextInt(32) + 2;
    }

    private static void showBackground(Activity activity, ImageView imageView, int id) {
        Glide.with(activity).load(AppUtils.backgroundUri(String.valueOf(id))).into(imageView);
    }

    public static String getImagePath(Context context, File file) {
        return file.getAbsolutePath();
    }

    /** Clears Glide's disk cache, which must not run on the main thread. */
    public static class GlideCacheCleaner extends Thread {
        private final Glide glide;

        public GlideCacheCleaner(Glide glide) {
            this.glide = glide;
        }

        @Override
        public void run() {
            glide.clearDiskCache();
        }
    }
}
