/*
 * Checks the alternative player fragment: a channel's link plays as one HLS source and the stop
 * action clears it. A channel with an empty link doesn't play, and a link that comes back after
 * the screen is left is dropped without a crash.
 */
package com.solrinix.tv.eurostar.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.solrinix.tv.eurostar.AppTestBase;
import com.solrinix.tv.eurostar.models.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BrightcoveStreamingFragmentTest extends AppTestBase {

    private BrightcoveStreamingFragment startPlayer() throws Exception {
        // Storing the "Vitamio" option before launch makes the main screen add
        // BrightcoveStreamingFragment under the player tag.
        DataManager.sharedInstance().changePlayerOptions(RuntimeEnvironment.getApplication(), "Vitamio");
        BrightcoveStreamingFragment player = (BrightcoveStreamingFragment) launch().get().getFragmentManager()
                .findFragmentByTag("StreamingPlayer");
        // The video list fills once the link has been fetched and handed to the view, and the
        // extra idle then runs what that posted, such as starting playback.
        idleUntil(() -> !player.videoView.getList().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void playsTheStreamAsOneHlsSourceAndStopClearsTheView() throws Exception {
        BrightcoveStreamingFragment player = startPlayer();

        assertTrue(player.isPlaying);
        assertEquals(View.INVISIBLE, player.activityBar.getVisibility());
        SourceCollection sources = player.videoView.getList().get(0).getSourceCollections().iterator().next();
        Source source = sources.getSources().iterator().next();
        assertEquals("http://live.broadcaster.example/startv/playlist.m3u8", source.getUrl());
        assertEquals(DeliveryType.HLS, source.getDeliveryType());

        // The stop action, with its flag set, must stop playback and empty the view's list.
        player.onFragmentInteraction(NativeStreamingFragment.STREAMING_ACTION_STOP, true);

        assertFalse(player.isPlaying);
        assertTrue(player.videoView.getList().isEmpty());
    }

    @Test
    public void aVideoWithoutAStreamIsAnErrorAndDoesNotPlay() throws Exception {
        // Serves an empty url for startv. The player still gets a video in its list, since
        // startPlayer waits for one, but it must neither play nor keep the spinner showing.
        Files.write(document, "<StreamLinks><Channel id=\"startv\" url=\"\"/></StreamLinks>".getBytes());

        BrightcoveStreamingFragment player = startPlayer();

        assertFalse(player.isPlaying);
        assertEquals(View.INVISIBLE, player.activityBar.getVisibility());
    }

    @Test
    public void aLinkThatArrivesAfterTheScreenIsLeftIsDropped() throws Exception {
        DataManager.sharedInstance().changePlayerOptions(RuntimeEnvironment.getApplication(), "Vitamio");
        leaveTheScreenBeforeTheLinkArrives();
    }
}
