/*
 * Shows the splash layout in portrait with no title bar and loads stream URLs into the shared
 * DataManager. Each time the activity starts, it records a screen view and opens
 * FullscreenActivity with the STAR_TV_ID channel already set as current.
 */
package com.solrinix.tv.eurostar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.solrinix.tv.eurostar.models.DataManager;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        DataManager.sharedInstance().initStreamUrls(this);
    }

    @Override
    protected void onStart() {

        //Send screen view to analytics
        super.onStart();
        AnalyticsManager.sendScreenView(this, "Giris Ekrani");

        //Go to player activity
        gotoPlayer();
    }

    private void gotoPlayer() {

        //Start player activity
        Intent watchIntent = new Intent(this,FullscreenActivity.class);
        DataManager.sharedInstance().setCurrentChannel(DataManager.STAR_TV_ID);
        watchIntent.putExtra("SelectedChannel",DataManager.STAR_TV_ID);
        // With CLEAR_TOP and NEW_TASK, an existing FullscreenActivity in the task is brought
        // forward and any activities above it are removed, so no second copy is stacked. The
        // splash is not finished here.
        watchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(watchIntent);
    }
}
