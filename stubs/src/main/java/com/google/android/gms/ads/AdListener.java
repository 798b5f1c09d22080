// Stand-in for Google Mobile Ads' AdListener: the ad library is not served by any registry this
// project can use, and there is no ad network here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
