// Stand-in for the AdMob SDK class com.google.android.gms.ads.nativead.NativeAd: no ad ever loads
// here, so nothing extends it; it declares the ad's parts that the app shows and destroy().
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {

    /** Told of each native ad an AdLoader loads. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image of the ad, such as its icon. */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Image getIcon();

    /** Rating from 0 to 5, or null when the ad has none. */
    public abstract Double getStarRating();

    public abstract MediaContent getMediaContent();

    /** Releases the ad's resources. */
    public abstract void destroy();
}
