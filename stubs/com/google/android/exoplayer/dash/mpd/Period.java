// Stand-in for ExoPlayer 1's DASH model (com.google.android.exoplayer:exoplayer r1.5.x), which no registry here serves: plain data.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class Period {

    public final List<AdaptationSet> adaptationSets;

    public Period(List<AdaptationSet> adaptationSets) {
        this.adaptationSets = adaptationSets;
    }
}
