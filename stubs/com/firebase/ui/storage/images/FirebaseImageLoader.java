// Stand-in for FirebaseUI Storage (not served here): lets Glide load a StorageReference as an InputStream, read through the Storage stand-in.
package com.firebase.ui.storage.images;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(final StorageReference reference, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey("firebase-storage:" + reference.getPath()), new DataFetcher<InputStream>() {
            @Override
            public void loadData(Priority priority, final DataCallback<? super InputStream> callback) {
                // Answered on Glide's own thread.
                Executor direct = new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                };
                // Reads the whole object into memory with getBytes, where FirebaseUI streams it.
                reference.getBytes(Long.MAX_VALUE).addOnCompleteListener(direct, new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(Task<byte[]> task) {
                        if (task.isSuccessful()) callback.onDataReady(new ByteArrayInputStream(task.getResult()));
                        else callback.onLoadFailed(task.getException());
                    }
                });
            }

            @Override
            public void cleanup() {
            }

            // Does nothing, so a read already started still completes and calls back; FirebaseUI
            // cancels its stream download here.
            @Override
            public void cancel() {
            }

            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @Override
            public DataSource getDataSource() {
                return DataSource.REMOTE;
            }
        });
    }

    @Override
    public boolean handles(StorageReference reference) {
        return true;
    }
}
