/*
 * Robolectric tests of DataManager: a player choice saved through changePlayerOptions and read
 * back by checkIfUseVitamio, and channel stream URLs that initStreamUrls sets only after
 * LiveStreamParser has parsed the stub StreamLink document.
 */
package com.solrinix.tv.eurostar.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playerChoiceIsSavedAndReadBackNativeWhenNoneIsSaved() {
        // Holds only while no choice is saved, since Robolectric gives each test fresh application
        // state.
        assertFalse(DataManager.checkIfUseVitamio(context));
        DataManager.sharedInstance().changePlayerOptions(context, "Vitamio");
        assertTrue(DataManager.checkIfUseVitamio(context));
        // Switching back shows a saved choice is overwritten, not only set once.
        DataManager.sharedInstance().changePlayerOptions(context, "Native");
        assertFalse(DataManager.checkIfUseVitamio(context));
    }

    @Test
    public void theLinksOfTheLastParseFillTheChannelsAtTheNextStart() throws Exception {
        DataManager data = DataManager.sharedInstance();
        data.initStreamUrls(context);
        // The channel must already exist here, or getStreamingUrl would throw on null.
        assertNull(data.getChannelForId(DataManager.NTV_TV_ID).getStreamingUrl());

        // The path is relative, so the test must run from the directory holding stubs/.
        LiveStreamParser.parseLiveStreamXML(context, Files.readAllBytes(Paths.get("stubs/streamlink/StreamLink.xml")));
        data.initStreamUrls(context);

        assertEquals("http://live.broadcaster.example/ntv/playlist.m3u8",
                data.getChannelForId(DataManager.NTV_TV_ID).getStreamingUrl());
        assertNull(data.getChannelForId("kraltv"));
    }
}
