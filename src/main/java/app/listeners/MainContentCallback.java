/*
 * Takes the raw store-apps response, decodes it to text, has MainActivity parse it and keeps the
 * text in storeJson.
 */
package app.listeners;

import com.galnonia.goodlifethoughts.activities.MainActivity;

import app.ads.ByteArrayCallback;

public class MainContentCallback implements ByteArrayCallback {

    public final MainActivity activity;

    public MainContentCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(byte[] result) {
        // A null response changes nothing, so the old storeJson stays.
        if(result!=null){
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            String content = new String(result);
            activity.parseStoreApps(content);
            activity.storeJson = content;
        }
    }
}
