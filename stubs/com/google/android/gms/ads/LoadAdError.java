// Stand-in for the AdMob SDK class com.google.android.gms.ads.LoadAdError: no ad ever loads here,
// so every ad request ends with one of these (code 3, no fill).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
