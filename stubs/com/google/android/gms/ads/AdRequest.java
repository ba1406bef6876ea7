// Stand-in for Google Mobile Ads (not served here): an ad request; it carries nothing, as no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
