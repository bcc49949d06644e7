// Stand-in for the AdMob SDK class com.google.android.gms.ads.AdListener: no ad ever loads here,
// so only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {}
}
