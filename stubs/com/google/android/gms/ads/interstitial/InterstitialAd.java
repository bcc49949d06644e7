// Stand-in for the AdMob SDK class com.google.android.gms.ads.interstitial.InterstitialAd: no ad
// ever loads here, so load reports onAdFailedToLoad (no fill) on the main thread and no instance
// is ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    private static final int ERROR_CODE_NO_FILL = 3;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        LoadAdError error = new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show: there is no ad service on this device");
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(error));
    }

    public abstract void show(Activity activity);
}
