// Stand-in for the Yandex Mobile Ads class NativeAdViewBinder: no ad ever loads here; it only
// keeps the ad view and the child views named for the ad's parts.
package com.yandex.mobile.ads.nativeads;

import android.view.View;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class NativeAdViewBinder {

    private final NativeAdView nativeAdView;
    private final Map<String, View> views;

    private NativeAdViewBinder(NativeAdView nativeAdView, Map<String, View> views) {
        this.nativeAdView = nativeAdView;
        this.views = Collections.unmodifiableMap(new LinkedHashMap<>(views));
    }

    public static final class Builder {

        private final NativeAdView nativeAdView;
        private final Map<String, View> views = new LinkedHashMap<>();

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        public Builder setTitleView(View view) {
            views.put("title", view);
            return this;
        }

        public Builder setBodyView(View view) {
            views.put("body", view);
            return this;
        }

        public Builder setCallToActionView(View view) {
            views.put("callToAction", view);
            return this;
        }

        public Builder setIconView(View view) {
            views.put("icon", view);
            return this;
        }

        public Builder setFaviconView(View view) {
            views.put("favicon", view);
            return this;
        }

        public Builder setFeedbackView(View view) {
            views.put("feedback", view);
            return this;
        }

        public Builder setDomainView(View view) {
            views.put("domain", view);
            return this;
        }

        public Builder setPriceView(View view) {
            views.put("price", view);
            return this;
        }

        public Builder setRatingView(View view) {
            views.put("rating", view);
            return this;
        }

        public Builder setReviewCountView(View view) {
            views.put("reviewCount", view);
            return this;
        }

        public Builder setSponsoredView(View view) {
            views.put("sponsored", view);
            return this;
        }

        public Builder setWarningView(View view) {
            views.put("warning", view);
            return this;
        }

        public Builder setMediaView(MediaView view) {
            views.put("media", view);
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(nativeAdView, views);
        }
    }
}
