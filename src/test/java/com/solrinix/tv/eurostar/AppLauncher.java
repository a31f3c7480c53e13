package com.solrinix.tv.eurostar;

import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.solrinix.tv.eurostar.models.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The app's start, with Robolectric as its host (see README): SplashActivity, then the main screen, whose player
 * gets the current channel's stream from the StreamLink stand-in and starts it as a device's media player would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        FullscreenActivity activity = launch().get();
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        // The fetch runs on another thread. Idling the main looper until the URI is set lets its
        // result be delivered.
        idleUntil(() -> player.getVideoURIString() != null);
        // Calls the prepared listener by hand, as a device's player would once ready. The state
        // read below is START only after this.
        player.getOnPreparedListener().onPrepared(null);

        String channel = DataManager.sharedInstance().getCurrentChannel();
        // Prints rather than asserts, so this test fails only if a step throws or the wait times
        // out.
        System.out.println("activity: " + activity.getClass().getSimpleName());
        System.out.println("channel: " + channel + " ("
                + DataManager.sharedInstance().getChannelForId(channel).getChannelName() + ")");
        System.out.println("stream: " + player.getVideoURIString());
        System.out.println("playing: " + (player.getCurrentVideoState() == ShadowVideoView.START));
    }
}
