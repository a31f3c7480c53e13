// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: no ad network is reached.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

public final class PublisherInterstitialAd extends AdLoader {

    private boolean shown;

    public PublisherInterstitialAd(Context context) {
    }

    /** Records that the ad was shown; no ad screen is opened. */
    public void show() {
        shown = isLoaded();
    }

    public boolean wasShown() {
        return shown;
    }
}
