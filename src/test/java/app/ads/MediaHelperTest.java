package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Looper;

import app.database.callback.AsyncCallbackTask;

import com.galnonia.goodlifethoughts.Screens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaHelperTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @After
    public void clearData() {
        System.clearProperty("stubs.data");
    }

    private static Object copy(Context context) {
        List<Object> results = new ArrayList<>();
        MediaHelper.copyDatabase(context, "db", new AsyncCallbackTask() {
            @Override
            public void onResponse(Object response) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off the main thread");
            }
        });
        Screens.waitUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void copiesTheStoredDatabaseOrReportsZero() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.setProperty("stubs.data", data.getRoot().getPath());
        assertEquals(0L, copy(context));
        File target = new File(context.getApplicationInfo().dataDir, "databases/good.db");
        assertFalse(target.exists());

        byte[] db = {'S', 'Q', 'L', 'i', 't', 'e', 1, 2, 3};
        data.newFolder("storage");
        Files.write(data.newFile("storage/db").toPath(), db);
        assertEquals(1L, copy(context));
        assertArrayEquals(db, Files.readAllBytes(target.toPath()));
    }
}
