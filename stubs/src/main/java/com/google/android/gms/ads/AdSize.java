// Stand-in for Google Mobile Ads' AdSize: the ad library is not served by any registry this
// project can use, and there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** An anchored banner for the given width in dp; no ad is shown, so it keeps no size. */
    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize();
    }
}
