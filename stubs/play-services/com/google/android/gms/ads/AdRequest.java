// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here): only the members
// the app calls. It requests nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    public static class Builder {
        /**
         * The device id is ignored and the builder is returned unchanged, whereas the library's
         * addTestDevice has that device served test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
