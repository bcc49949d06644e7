// Stand-in for the Yandex Mobile Ads class com.yandex.mobile.ads.common.AdRequestError: no ad ever
// loads here, so every ad request ends with one of these.
package com.yandex.mobile.ads.common;

public final class AdRequestError {

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdRequestError(" + code + "): " + description;
    }
}
