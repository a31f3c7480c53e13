// Stand-in for the Brightcove Player SDK (com.brightcove.player:android-sdk), which no registry here serves: no video is decoded.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

public class Source {

    private final String url;
    private final DeliveryType deliveryType;

    public Source(String url, DeliveryType deliveryType) {
        this.url = url;
        this.deliveryType = deliveryType;
    }

    public String getUrl() {
        return url;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }
}
