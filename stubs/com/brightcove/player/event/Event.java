// Stand-in for the Brightcove Player SDK (com.brightcove.player:android-sdk), which no registry here serves: no video is decoded.
package com.brightcove.player.event;

public class Event {

    private final String type;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
