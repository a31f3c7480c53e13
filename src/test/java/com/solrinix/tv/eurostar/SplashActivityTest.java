/*
 * Checks that the splash screen fills the channel list with Star TV and NTV, sends its screen
 * view, and starts the main screen with Star TV as the selected channel.
 */
package com.solrinix.tv.eurostar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrinix.tv.eurostar.models.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestBase {

    @Test
    public void startFillsTheChannelsAndOpensStarTv() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        DataManager data = DataManager.sharedInstance();
        assertEquals("Star TV", data.getChannelForId(DataManager.STAR_TV_ID).getChannelName());
        assertEquals("NTV", data.getChannelForId(DataManager.NTV_TV_ID).getChannelName());
        assertAnalyticsHit("screen=Giris Ekrani", "type=screenview");

        // Robolectric records the started activity instead of launching it, so the intent is read
        // back here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DataManager.STAR_TV_ID, next.getStringExtra("SelectedChannel"));

        // Setting NTV before the main screen starts shows that the SelectedChannel extra overrides
        // the stored current channel when FullscreenActivity is created.
        data.setCurrentChannel(DataManager.NTV_TV_ID);
        Robolectric.buildActivity(FullscreenActivity.class, next).setup();
        assertEquals(DataManager.STAR_TV_ID, data.getCurrentChannel());
    }
}
