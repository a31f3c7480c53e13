// Stand-in for ExoPlayer 1's DASH model (com.google.android.exoplayer:exoplayer r1.5.x), which no registry here serves: plain data.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.chunk.Format;

public class Representation {

    public final Format format;

    public Representation(Format format) {
        this.format = format;
    }
}
