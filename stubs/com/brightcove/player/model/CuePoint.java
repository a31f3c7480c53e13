// Stand-in for the Brightcove Player SDK (com.brightcove.player:android-sdk), which no registry here serves: no video is decoded.
package com.brightcove.player.model;

public class CuePoint {
}
