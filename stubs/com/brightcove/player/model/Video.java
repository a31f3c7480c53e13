// Stand-in for the Brightcove Player SDK (com.brightcove.player:android-sdk), which no registry here serves: no video is decoded.
package com.brightcove.player.model;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Video {

    private final Set<SourceCollection> sourceCollections;

    public Video(Map<String, Object> properties, Set<SourceCollection> sourceCollections, List<CuePoint> cuePoints) {
        this.sourceCollections = sourceCollections;
    }

    public Set<SourceCollection> getSourceCollections() {
        return sourceCollections;
    }
}
