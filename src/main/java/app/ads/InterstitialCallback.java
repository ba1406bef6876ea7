package app.ads;

public final class InterstitialCallback extends e.f.b.b.a.k_2 {
    @Override
    public void a() {
    }

    @Override
    public void b(e.f.b.b.a.a adError) {
    }

    /**
     * A null field makes showInterstitialThenFinish start a fresh load next time.
     */
    @Override
    public void c() {
        AppSession.interstitialAd = null;
    }
}
