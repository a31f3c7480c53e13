// Stand-in for ExoPlayer 1's DASH model (com.google.android.exoplayer:exoplayer r1.5.x), which no registry here serves: plain data.
package com.google.android.exoplayer.dash;

import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;

import java.io.IOException;

public interface DashTrackSelector {

    interface Output {
        void adaptiveTrack(MediaPresentationDescription manifest, int periodIndex, int adaptationSetIndex,
                int[] representationIndices);

        void fixedTrack(MediaPresentationDescription manifest, int periodIndex, int adaptationSetIndex,
                int representationIndex);
    }

    void selectTracks(MediaPresentationDescription manifest, int periodIndex, Output output) throws IOException;
}
