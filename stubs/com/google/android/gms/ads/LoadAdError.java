// Stand-in for Google Mobile Ads (not served here): the error a failed ad load reports (here always 3, no fill).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
