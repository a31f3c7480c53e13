/*
 * Parses the StreamLinks XML. For each Channel element whose id matches a known channel, it sets
 * that channel's stream link in memory and saves the link in the preferences under the id.
 * DataManager.initStreamUrls reads it from there on the next start.
 */
package com.solrinix.tv.eurostar.models;

import android.content.Context;
import android.content.SharedPreferences;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the broadcaster's StreamLink document:
 * <pre>
 * &lt;StreamLinks&gt;
 *     &lt;Channel id="startv" url="http://.../startv.m3u8"/&gt;
 *     &lt;Channel id="ntv" url="http://.../ntv.m3u8"/&gt;
 * &lt;/StreamLinks&gt;
 * </pre>
 */
public class LiveStreamParser {

    /**
     * Throws on malformed XML and saves nothing in that case; elements with unknown ids are
     * skipped, and a missing url attribute reads as an empty string that is stored as it is.
     */
    public static void parseLiveStreamXML(Context context, byte[] data) throws Exception {

        NodeList links = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(data)).getElementsByTagName("Channel");
        SharedPreferences.Editor editor = DataManager.getPreferences(context).edit();

        for (int i = 0; i < links.getLength(); i++) {
            Element link = (Element) links.item(i);
            TvChannel tvChannel = DataManager.sharedInstance().getChannelForId(link.getAttribute("id"));
            if (tvChannel != null) {
                tvChannel.setStreamingUrl(link.getAttribute("url"));
                editor.putString(link.getAttribute("id"), link.getAttribute("url"));
            }
        }
        // A single apply writes every matched link together after the loop; apply saves in the
        // background.
        editor.apply();
    }
}
