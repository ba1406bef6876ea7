// Stand-in for Google Mobile Ads (not served here): the banner view; see BaseAdView (never fills).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
