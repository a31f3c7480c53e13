/*
 * Checks the native player fragment: a spinner while the link is fetched, and playback once the
 * VideoView is prepared. It also checks the error toast for a malformed document or an unreachable
 * server, the drop of a link that comes after the screen is left, and the stop on a player error.
 */
package com.solrinix.tv.eurostar.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.solrinix.tv.eurostar.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NativeStreamingFragmentTest extends AppTestBase {

    private static final String ERROR = "Bir hata oluştu. Lütfen tekrar deneyin.";

    /**
     * Returns as soon as the main screen is set up, before the link has arrived.
     */
    private NativeStreamingFragment startPlayer() {
        return (NativeStreamingFragment) launch().get().getFragmentManager().findFragmentByTag("StreamingPlayer");
    }

    private NativeStreamingFragment playing() throws Exception {
        NativeStreamingFragment player = startPlayer();
        idleUntil(() -> shadowOf(player.videoView).getVideoURIString() != null);
        // The shadowed VideoView never prepares by itself, so the prepared callback is invoked by
        // hand.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
        return player;
    }

    @Test
    public void playsTheCurrentChannelsStreamFromTheStreamLink() throws Exception {
        NativeStreamingFragment player = startPlayer();
        assertEquals(View.VISIBLE, player.activityBar.getVisibility());
        idleUntil(() -> shadowOf(player.videoView).getVideoURIString() != null);
        assertEquals("http://live.broadcaster.example/startv/playlist.m3u8",
                shadowOf(player.videoView).getVideoURIString());

        shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);

        assertTrue(player.isPlaying);
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        assertEquals(View.INVISIBLE, player.activityBar.getVisibility());
    }

    @Test
    public void aMalformedDocumentOrAnUnreachableServerShowsTheErrorToast() throws Exception {
        // A document cut off in the middle can't be parsed, and it must lead to the same toast as
        // the unreachable server below.
        Files.write(document, "<StreamLinks><Channel id=".getBytes());
        startPlayer();
        idleUntil(() -> ShadowToast.showedToast(ERROR));

        // Clearing the toasts makes the second wait need a toast of its own.
        ShadowToast.reset();
        makeTheBroadcasterUnreachable();
        startPlayer();
        idleUntil(() -> ShadowToast.showedToast(ERROR));
    }

    @Test
    public void aLinkThatArrivesAfterTheScreenIsLeftIsDropped() throws Exception {
        leaveTheScreenBeforeTheLinkArrives();
    }

    @Test
    public void aPlayerErrorStopsPlaying() throws Exception {
        NativeStreamingFragment player = playing();

        // An error from the player, here what 1 with extra 0, stops playback and shows the player
        // error toast.
        shadowOf(player.videoView).getOnErrorListener().onError(null, 1, 0);

        assertFalse(player.isPlaying);
        assertEquals(View.INVISIBLE, player.activityBar.getVisibility());
        assertEquals("Oynatıcı hatası. İnternet ayarlarını kontrol edin", ShadowToast.getTextOfLatestToast());
    }
}
