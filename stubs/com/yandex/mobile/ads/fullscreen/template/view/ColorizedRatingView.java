// Stand-in for the Yandex Mobile Ads view ColorizedRatingView: no ad ever loads here, so there is
// never a rating to show; it is a plain View that layouts can inflate.
package com.yandex.mobile.ads.fullscreen.template.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ColorizedRatingView extends View {

    public ColorizedRatingView(Context context) {
        super(context);
    }

    public ColorizedRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorizedRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
