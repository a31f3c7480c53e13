/*
 * Checks DashPeakBitrateTrackSelector, which wraps another track selector and narrows the adaptive
 * choice it reports to the representations at or under a peak bitrate, falling back to the lowest
 * one when none qualify. Each test builds the wrapper around the inner selector below, runs
 * selectTracks once, and reads back what reached the output. The assertions right after select
 * rely on the output being called before selectTracks returns.
 */
package com.brightcove.player.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.Representation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DashPeakBitrateTrackSelectorTest {

    /**
     * One period and one adaptation set, with three representations: index 0 at 3000000, index 1
     * at 800000 and index 2 at 1500000, so the order by index isn't the order by bitrate.
     */
    private final MediaPresentationDescription manifest = new MediaPresentationDescription(Collections.singletonList(
            new Period(Collections.singletonList(new AdaptationSet(Arrays.asList(
                    new Representation(new Format(3000000)),
                    new Representation(new Format(800000)),
                    new Representation(new Format(1500000))))))));

    /** The inner selector's adaptive choice: every representation, unless a test narrows it. */
    private int[] innerChoice = {0, 1, 2};

    /** The inner selector: its adaptive choice, and the last representation as a fixed track. */
    private final DashTrackSelector inner = (manifest, periodIndex, output) -> {
        output.adaptiveTrack(manifest, periodIndex, 0, innerChoice);
        output.fixedTrack(manifest, periodIndex, 0, 2);
    };

    private int[] adaptive;
    /**
     * Starts at -1, so a fixed track that never reaches the output can't match the expected index
     * 2.
     */
    private int fixed = -1;

    private void select(int peakBitrate) throws Exception {
        new DashPeakBitrateTrackSelector(RuntimeEnvironment.getApplication(), peakBitrate, inner)
                .selectTracks(manifest, 0, new DashTrackSelector.Output() {
                    @Override
                    public void adaptiveTrack(MediaPresentationDescription manifest, int periodIndex,
                            int adaptationSetIndex, int[] representationIndices) {
                        adaptive = representationIndices;
                    }

                    @Override
                    public void fixedTrack(MediaPresentationDescription manifest, int periodIndex,
                            int adaptationSetIndex, int representationIndex) {
                        fixed = representationIndex;
                    }
                });
    }

    @Test
    public void handsOnOnlyTheRepresentationsAtOrUnderThePeak() throws Exception {
        // With the peak at 1500000, index 0 at 3000000 is dropped, and indices 1 and 2, at 800000
        // and 1500000, stay in their order.
        select(1500000);
        assertArrayEquals(new int[] {1, 2}, adaptive);
    }

    @Test
    public void fallsBackToTheLowestAndPassesFixedTracksThrough() throws Exception {
        // No representation is at or under 500000, so only the lowest one, index 1 at 800000, is
        // kept.
        select(500000);
        assertArrayEquals(new int[] {1}, adaptive);
        assertEquals(2, fixed);
    }

    @Test
    public void keepsWithinTheInnerSelectorsChoice() throws Exception {
        innerChoice = new int[] {0, 2};
        select(1500000);
        assertArrayEquals(new int[] {2}, adaptive);
        // The lowest of the inner choice is index 2 at 1500000, so the fallback doesn't reach
        // index 1, which the inner selector left out.
        select(500000);
        assertArrayEquals(new int[] {2}, adaptive);
    }
}
