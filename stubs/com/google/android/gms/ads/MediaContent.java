// Stand-in for the AdMob SDK type com.google.android.gms.ads.MediaContent: no ad ever loads here,
// so there is never media content; nothing implements this.
package com.google.android.gms.ads;

public interface MediaContent {
}
