/*
 * Holds one channel's display name, social and mail contacts, phone and tablet ad unit ids, and
 * its current stream link. Everything but the stream link is fixed at construction. The link
 * starts null and is set later by DataManager from preferences or by LiveStreamParser after a
 * parse.
 */
package com.solrinix.tv.eurostar.models;

public class TvChannel {

    /**
     * Public fields read directly, unlike the private ones behind getters.
     */
    public String phoneAdUnitId;
    public String tabletAdUnitId;

    private String channelName;
    private String channelFacebook;
    private String channelTwitter;
    private String channelMail;
    private String streamingUrl;

    public TvChannel(String channelName, String channelFacebook, String channelTwitter, String channelMail,
                     String phoneAdUnitId, String tabletAdUnitId) {

        this.channelName = channelName;
        this.channelFacebook = channelFacebook;
        this.channelTwitter = channelTwitter;
        this.channelMail = channelMail;
        this.phoneAdUnitId = phoneAdUnitId;
        this.tabletAdUnitId = tabletAdUnitId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelFacebook() {
        return channelFacebook;
    }

    public String getChannelTwitter() {
        return channelTwitter;
    }

    public String getChannelMail() {
        return channelMail;
    }

    /**
     * Null until a link is restored or parsed, so callers must handle a channel with no stream
     * yet.
     */
    public String getStreamingUrl() {
        return streamingUrl;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }
}
