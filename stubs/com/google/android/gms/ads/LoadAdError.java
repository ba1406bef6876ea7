// Stand-in for Google Mobile Ads (not served here): the error a failed ad load reports (here always "no fill").
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
