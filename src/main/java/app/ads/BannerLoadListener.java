/*
 * Reports whether a banner load succeeded (true) or failed (false).
 */
package app.ads;

public interface BannerLoadListener {
    void onLoadStateChanged(boolean isLoaded);
}
