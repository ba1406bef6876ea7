package app.ads;

import com.google.firebase.storage.FirebaseStorage;

/** Reads a file of Firebase Storage and hands its bytes (null on failure) to the callback. */
public class RemoteJsonLoader {

    public static void load(String path, ByteArrayCallback callback) {
        try {
            // The cap is 1 MB (1,048,576 bytes). A larger file fails, and the callback gets null.
            FirebaseStorage.getInstance().getReference().child(path).getBytes(1024 * 1024)
                    .addOnSuccessListener(callback::onResponse)
                    .addOnFailureListener(e -> {
                        AppUtils.logError(e);
                        callback.onResponse(null);
                    });
        } catch (Exception e) {
            AppUtils.logError(e);
            callback.onResponse(null);
        }
    }
}
