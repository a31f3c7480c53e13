// Stand-in for ExoPlayer 1's DASH model (com.google.android.exoplayer:exoplayer r1.5.x), which no registry here serves: plain data.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class MediaPresentationDescription {

    private final List<Period> periods;

    public MediaPresentationDescription(List<Period> periods) {
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
