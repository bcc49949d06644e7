// Stand-in for the AdMob SDK class FullScreenContentCallback: no ad ever loads here, so no
// full-screen ad is shown and this is never called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}
}
