// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdRequest: no ad ever loads here; a
// request carries no options.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {}

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
