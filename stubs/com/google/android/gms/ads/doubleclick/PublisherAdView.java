// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: no ad network is reached.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class PublisherAdView extends View {

    private final AdLoader loader = new AdLoader();

    public PublisherAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return loader.getAdUnitId();
    }

    public void setAdUnitId(String adUnitId) {
        loader.setAdUnitId(adUnitId);
    }

    /** Sizes, pausing and destroying touch no ad network: nothing to do. */
    public void setAdSizes(AdSize... adSizes) {
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    public PublisherAdRequest getRequest() {
        return loader.getRequest();
    }

    public void loadAd(PublisherAdRequest request) {
        loader.loadAd(request);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
