// Stand-in for the Brightcove Player SDK (com.brightcove.player:android-sdk), which no registry here serves: no video is decoded.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

import java.util.Collections;
import java.util.Set;

public class SourceCollection {

    private final Set<Source> sources;

    public SourceCollection(Source source, DeliveryType deliveryType) {
        this.sources = Collections.singleton(source);
    }

    public Set<Source> getSources() {
        return sources;
    }
}
