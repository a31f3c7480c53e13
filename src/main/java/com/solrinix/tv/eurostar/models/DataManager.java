/*
 * Process-wide store for the two known channels, the channel currently selected, and app settings.
 * initStreamUrls must run before lookups. It builds both TvChannel entries and restores each
 * stream link that LiveStreamParser saved under the channel id, so the last known links work
 * before a new parse. The player choice lives in the same preferences under its own key. Static
 * helpers read screen size and menu key from the device.
 */
package com.solrinix.tv.eurostar.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.ViewConfiguration;

import com.solrinix.tv.eurostar.R;

import java.util.HashMap;
import java.util.Map;

public class DataManager {

    public static final String STAR_TV_ID = "startv";
    public static final String NTV_TV_ID = "ntv";

    private static final String PLAYER_OPTION = "PlayerOption";
    private static DataManager instance;

    private final Map<String, TvChannel> channels = new HashMap<String, TvChannel>();
    private String currentChannel;

    /**
     * Created lazily under the class lock, so threads that race on first use still share one
     * instance.
     */
    public static synchronized DataManager sharedInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    //Settings of the app: the player choice and the stream links of the last parse
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("EurostarTV", Context.MODE_PRIVATE);
    }

    /**
     * Calling again replaces both channels with new objects, keeping only the links already saved
     * in preferences.
     */
    public void initStreamUrls(Context context) {

        channels.put(STAR_TV_ID, new TvChannel(context.getString(R.string.star_tv_name),
                "https://www.facebook.com/startv", "https://twitter.com/startv", "startv@broadcaster.example",
                "/6499/eurostar/startv_phone", "/6499/eurostar/startv_tablet"));
        channels.put(NTV_TV_ID, new TvChannel(context.getString(R.string.ntv_tv_name),
                "https://www.facebook.com/ntv", "https://twitter.com/ntv", "ntv@broadcaster.example",
                "/6499/eurostar/ntv_phone", "/6499/eurostar/ntv_tablet"));

        //Stream links that the last parse saved
        SharedPreferences preferences = getPreferences(context);
        for (Map.Entry<String, TvChannel> channel : channels.entrySet()) {
            // A channel that was never parsed gets null, the default passed to getString.
            channel.getValue().setStreamingUrl(preferences.getString(channel.getKey(), null));
        }
    }

    /**
     * Returns null for an id other than the two constants, or before initStreamUrls has run.
     */
    public TvChannel getChannelForId(String channelId) {
        return channels.get(channelId);
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentChannel(String currentChannel) {
        this.currentChannel = currentChannel;
    }

    public void changePlayerOptions(Context context, String player) {
        getPreferences(context).edit().putString(PLAYER_OPTION, player).apply();
    }

    public static boolean checkIfUseVitamio(Context context) {
        // Any value but exactly "Vitamio", including no saved choice, means the native player.
        return "Vitamio".equals(getPreferences(context).getString(PLAYER_OPTION, "Native"));
    }

    public static boolean isTablet(Context context) {
        // Keeps only the size bits, so LARGE and XLARGE screens count as tablets, while SMALL and
        // NORMAL do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasHardWareMenuButton(Context context) {
        return ViewConfiguration.get(context).hasPermanentMenuKey();
    }
}
