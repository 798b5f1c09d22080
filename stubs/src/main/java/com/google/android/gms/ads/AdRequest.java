// Stand-in for Google Mobile Ads' AdRequest: the ad library is not served by any registry this
// project can use, and there is no ad network here.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
