package com.brightcove.player.render;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer.dash.DashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.Representation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DashPeakBitrateTrackSelector implements DashTrackSelector {
	
	private static final String TAG = DashPeakBitrateTrackSelector.class.getSimpleName();
	
	private Context context;
	private int peakBitrate;
	private DashTrackSelector dashTrackSelector;
	
	/**
	 * Create a Dash track selector that allows the video manifest to determine the renditions but
	 * will enforce a peak bitrate in case the manifest has higher bitrates.
	 * 
	 * @param peakBitrate This is the bitrate in bits per second that the tracks must not exceed.
	 * @param trackSelector This is the {@link DashTrackSelector} whose selection is filtered
	 * by the bitrate limit.
	 */
	public DashPeakBitrateTrackSelector(Context context, int peakBitrate, DashTrackSelector trackSelector) {
		this.context = context;
		this.peakBitrate = peakBitrate;
		this.dashTrackSelector = trackSelector;
	}

	@Override
	public void selectTracks(MediaPresentationDescription manifest, int periodIndex,
      Output output) throws IOException {
		// Only adaptive selections from the wrapped selector are filtered; the wrapped selector
		// still decides which representations are offered.
		dashTrackSelector.selectTracks(manifest, periodIndex, new Output() {
			
			@Override
			public void adaptiveTrack(MediaPresentationDescription manifest, int periodIndex,
					int adaptationSetIndex, int[] representationIndices) {
				//fail safe, get the lowest bitrate
				List<Integer> belowPeak = new ArrayList<Integer>();
				Representation lowest = null;
				int lowestIndex = -1;
				Period period = manifest.getPeriod(periodIndex);
				if (period != null) {
					AdaptationSet adaptationSet = period.adaptationSets.get(adaptationSetIndex);
					if (adaptationSet != null) {
						for (int i : representationIndices) {
							Representation rep = adaptationSet.representations.get(i);
							if (rep != null) {
								// Inclusive limit: a representation exactly at peakBitrate is
								// kept.
								if (rep.format.bitrate <= peakBitrate) {
									belowPeak.add(i);
								}
								// The lowest representation is tracked only until one at or under
								// the peak is found, because after that the fallback can no longer
								// be used.
								if (belowPeak.isEmpty() && (lowest == null || rep.format.bitrate < lowest.format.bitrate)) {
									lowest = rep;
									lowestIndex = i;
								}
							}
						}
					}
				}
				// Fallback order: every index at or under the peak; else only the single lowest
				// index; else the incoming indices unchanged. With a peak of 1000000 and bitrates
				// 500000, 1500000 and 800000 the result is [0, 2]. With bitrates 2000000 and
				// 3000000 it is [0].
				if (!belowPeak.isEmpty()) {
					output.adaptiveTrack(manifest, periodIndex, adaptationSetIndex, toIntArray(belowPeak));
				} else if (lowestIndex != -1) {
					Log.w(TAG, "All representations are higher than the peak bitrate: " + peakBitrate);
					output.adaptiveTrack(manifest, periodIndex, adaptationSetIndex, new int[] {lowestIndex});
				} else {
					// Reached when the period or adaptation set is null or every listed
					// representation is null.
					Log.e(TAG, "Unable to select tracks below the peak bitrate: " + peakBitrate);
					output.adaptiveTrack(manifest, periodIndex, adaptationSetIndex, representationIndices);
				}
			}
			
			// Fixed tracks pass through without any bitrate check.
			@Override
			public void fixedTrack(MediaPresentationDescription manifest, int periodIndex, int adaptationSetIndex, int representationIndex) {
				output.fixedTrack(manifest, periodIndex, adaptationSetIndex, representationIndex);
			}
		});
	}
	
	/**
	 * Keeps the list order, so the filtered indices stay in the order the wrapped selector gave
	 * them.
	 */
	private int[] toIntArray(List<Integer> integers) {
		int[] ints = new int[integers.size()];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = integers.get(i).intValue();
		}
		return ints;
	}

}
