// Stand-in for ExoPlayer 1's DASH model (com.google.android.exoplayer:exoplayer r1.5.x), which no registry here serves: plain data.
package com.google.android.exoplayer.chunk;

public class Format {

    /** Bits per second. */
    public final int bitrate;

    public Format(int bitrate) {
        this.bitrate = bitrate;
    }
}
