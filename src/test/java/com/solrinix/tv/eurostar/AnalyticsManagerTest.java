/*
 * Drives one session through the main screen, from launch past a channel change to a confirmed
 * exit, and then checks that the analytics tracker got the screen views and the start, change,
 * stop and close events.
 */
package com.solrinix.tv.eurostar;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest extends AppTestBase {

    @Test
    public void screenViewsAndEventsReachTheTracker() throws Exception {
        FullscreenActivity activity = launch().get();
        VideoView video = activity.findViewById(R.id.videoView);
        // Waits for the first stream, so the start event for Star TV has been sent before the
        // channel is changed.
        idleUntil(() -> shadowOf(video).getVideoURIString() != null);
        activity.findViewById(R.id.ntvButton).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the exit dialog closes the app, which sends the close event.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertAnalyticsHit("screen=Giris Ekrani", "type=screenview");
        assertAnalyticsHit("screen=TV Ana Ekran", "type=screenview");
        assertAnalyticsHit("type=event", "category=Canli Yayin", "action=Basliyor", "label=Star TV");
        assertAnalyticsHit("category=Canli Yayin", "action=Degistiriliyor", "label=Star TV->NTV");
        assertAnalyticsHit("category=Canli Yayin", "action=Durdu", "label=Star TV");
        assertAnalyticsHit("category=Uygulama", "action=kapatiliyor", "label=kullanici");
    }
}
