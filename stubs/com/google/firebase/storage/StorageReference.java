// Stand-in for Cloud Storage for Firebase (not served here): a path in the bucket; getBytes reads <stubs.data>/storage/<path>.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.StubData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Empty names are not refused here; Storage throws for them.
        String child = pathString.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public String getPath() {
        return "/" + path;
    }

    // Fails, as the real one does, when the object is missing or bigger than maxDownloadSizeBytes.
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        try {
            File f = StubData.file("storage/" + path);
            if (f == null || !f.isFile()) throw new FileNotFoundException("Object does not exist at location: " + getPath());
            if (f.length() > maxDownloadSizeBytes) throw new IOException("The maximum allowed buffer size was exceeded.");
            return Tasks.forResult(Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
