/*
 * Plays the current channel's stream full screen inside a fragment and forwards channel changes
 * and stop commands to it. The channel is read from the shared DataManager, and onStart adds the
 * Brightcove fragment when DataManager.checkIfUseVitamio returns true and the native one
 * otherwise, keeping it in channelStreamFragment. Leaving full screen, either by the fragment's
 * fullscreen action or by turning the device to portrait, first stops the stream and then goes
 * back.
 */
package com.solrinix.tv.eurostar;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.solrinix.tv.eurostar.fragments.BrightcoveStreamingFragment;
import com.solrinix.tv.eurostar.fragments.NativeStreamingFragment;
import com.solrinix.tv.eurostar.fragments.OnFragmentInteractionListener;
import com.solrinix.tv.eurostar.models.DataManager;

public class FullScreenPlayer extends Activity implements OnFragmentInteractionListener {
    OnFragmentInteractionListener channelStreamFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_player);
        // initControls runs after the landscape request and replaces it with FULL_SENSOR, so the
        // device can turn to portrait, which onConfigurationChanged uses as the signal to leave
        // full screen.
        initControls();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AnalyticsManager.sendScreenView(this, "TV Tam Ekran");

        String ch = DataManager.sharedInstance().getCurrentChannel();
        // The null check means a later onStart, such as after returning from the background, does
        // not add a second fragment to the same layout.
        if (channelStreamFragment == null) {
            if (DataManager.checkIfUseVitamio(this)) {
                BrightcoveStreamingFragment frag = new BrightcoveStreamingFragment();
                frag.setCurrentChannel(ch);
                channelStreamFragment = frag;
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.fullPlayerStreamLayout, frag, "StreamingPlayer");
                ft.commit();
            } else {
                NativeStreamingFragment frag = new NativeStreamingFragment();
                frag.setCurrentChannel(ch);
                channelStreamFragment = frag;
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.fullPlayerStreamLayout, frag, "StreamingPlayer");
                ft.commit();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The stream is stopped on every pause, with true passed as the result of the stop action.
        channelStreamFragment.onFragmentInteraction(NativeStreamingFragment.STREAMING_ACTION_STOP, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initControls() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onFragmentInteraction(String action, Object result) {
        // Actions are matched by exact string equality. A "ChangeChannel" result must be the new
        // channel name as a String, which is stored in DataManager before the fragment is told to
        // switch.
        if (action.compareTo("ChangeChannel")== 0) {
            String ch = (String) result;
            if (channelStreamFragment != null) {
                DataManager.sharedInstance().setCurrentChannel(ch);
                channelStreamFragment.onFragmentInteraction(NativeStreamingFragment.STREAMING_ACTION_CHANGE, ch);
            }
        } else if (action.compareTo(NativeStreamingFragment.STREAMING_ACTION_FULLSCREEN) == 0) {
            if (channelStreamFragment != null) {
                gotoNormalPlayer();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a turn to portrait leaves full screen, while the superclass call still runs for
        // every configuration change.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gotoNormalPlayer();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void gotoNormalPlayer() {
        if (channelStreamFragment != null) {
            channelStreamFragment.onFragmentInteraction(NativeStreamingFragment.STREAMING_ACTION_STOP, Boolean.TRUE);
            // The stop is sent first, and onBackPressed is posted 10 ms later on this thread's
            // looper, so it runs after the current callback has returned rather than inside it.
            final Handler myHandler = new Handler();
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            };
            myHandler.postDelayed(myRunnable, 10);
        }
    }

}
