// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdError: an ad error's code and
// message. No ad ever loads here, so only the LoadAdError subclass is ever made.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + code + "): " + message;
    }
}
