/*
 * Registers as the completion listener for Google Mobile Ads initialization; the constructor keeps
 * nothing from the app and the callback ignores the status.
 */
package app.init;

import com.galnonia.goodlifethoughts.App;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AppInitializer implements OnInitializationCompleteListener {

    public AppInitializer(App context) {

    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {


    }
}
