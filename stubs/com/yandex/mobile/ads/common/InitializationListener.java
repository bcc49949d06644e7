// Stand-in for the Yandex Mobile Ads interface InitializationListener: told when MobileAds has
// been set up.
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
