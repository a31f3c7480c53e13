/*
 * Drives the main screen on top of AppTestBase: the channel buttons, the choice between the native
 * and the Brightcove player through the settings dialog and the options menu, and the move to the
 * full-screen player on rotation. It also covers the social, mail and privacy buttons, the exit
 * dialog, the ad units and positions on phones and large screens, and a channel id the app doesn't
 * hold. Every test but the last-channel one starts from SplashActivity through launch(), so it
 * begins on Star TV with a fresh copy of the served document.
 */
package com.solrinix.tv.eurostar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.solrinix.tv.eurostar.fragments.BrightcoveStreamingFragment;
import com.solrinix.tv.eurostar.fragments.NativeStreamingFragment;
import com.solrinix.tv.eurostar.models.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewConfiguration;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest extends AppTestBase {

    /**
     * Runs everything queued on the main looper, such as a dialog being shown or a fragment
     * transaction posted by a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the playing fragment by the tag "StreamingPlayer", so the result is null if no player
     * was added under that tag.
     */
    private static Fragment player(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag("StreamingPlayer");
    }

    /**
     * Reads the activity's private interstitialAd field by reflection, because the tests need its
     * ad unit, its request and whether it was shown.
     */
    private static PublisherInterstitialAd interstitial(FullscreenActivity activity) throws Exception {
        Field field = FullscreenActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (PublisherInterstitialAd) field.get(activity);
    }

    @Test
    public void changingChannelSelectsItAndPlaysItsStream() throws Exception {
        FullscreenActivity activity = launch().get();
        VideoView video = activity.findViewById(R.id.videoView);
        // Waits for Star TV's stream first, so the later check for an address holding "/ntv/" can
        // only pass after the switch.
        idleUntil(() -> shadowOf(video).getVideoURIString() != null);
        ImageButton ntv = activity.findViewById(R.id.ntvButton);
        ImageButton star = activity.findViewById(R.id.starButton);
        View arrow = activity.findViewById(R.id.arrowImageView);

        ntv.performClick();

        assertTrue(ntv.isSelected());
        assertFalse(star.isSelected());
        // A positive x shows that layout has given the buttons real positions, so the arrow check
        // below compares laid-out values.
        assertTrue(ntv.getX() > 0);
        // The arrow is centred under the selected button, within one pixel: with the button at x
        // 300 and 120 wide and the arrow 40 wide, the translation is 300 + 60 - 20 = 340. Both
        // halves are integer divisions.
        assertEquals(ntv.getX() + ntv.getWidth() / 2 - arrow.getWidth() / 2, arrow.getTranslationX(), 1);
        assertEquals(DataManager.NTV_TV_ID, DataManager.sharedInstance().getCurrentChannel());
        idleUntil(() -> shadowOf(video).getVideoURIString().contains("/ntv/"));
        LinearLayout ads = activity.findViewById(R.id.adViewPlaceHolder);
        // After the change the placeholder holds exactly one banner, built for the new channel's
        // unit.
        assertEquals(1, ads.getChildCount());
        assertEquals("/6499/eurostar/ntv_phone", ((PublisherAdView) ads.getChildAt(0)).getAdUnitId());
        assertEquals("/6499/eurostar/ntv_phone", interstitial(activity).getAdUnitId());
    }

    @Test
    public void settingsDialogSwapsThePlayerAndTheChoiceOutlivesARestart() {
        FullscreenActivity activity = launch().get();
        assertTrue(player(activity) instanceof NativeStreamingFragment);

        activity.findViewById(R.id.settingsButton).performClick();
        idle();
        // Item 1 of the player dialog is the alternative player; the idle before it lets the
        // dialog show, and the idle after it lets the fragment swap run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();

        assertTrue(player(activity) instanceof BrightcoveStreamingFragment);
        assertAnalyticsHit("category=Uygulama", "action=oynatici degisti", "label=Vitamio");
        // A new launch still gets the Brightcove fragment, so the choice is stored outside the
        // activity.
        assertTrue(player(launch().get()) instanceof BrightcoveStreamingFragment);
    }

    @Test
    public void optionsMenuShowsTheChoiceAndTogglesThePlayer() {
        FullscreenActivity activity = launch().get();
        Menu menu = new RoboMenu(activity);
        // The options menu is inflated into a RoboMenu, so its items can be looked up and their
        // check state read directly.
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.alternative_player));
        idle();
        // Opening the menu comes before reading the check marks, which must then match the player
        // in use.
        activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        assertTrue(player(activity) instanceof BrightcoveStreamingFragment);
        assertTrue(menu.findItem(R.id.alternative_player).isChecked());
        assertFalse(menu.findItem(R.id.standart_player).isChecked());

        // Selecting the same item again toggles back to the native player and clears the stored
        // choice.
        activity.onOptionsItemSelected(menu.findItem(R.id.alternative_player));
        idle();
        assertTrue(player(activity) instanceof NativeStreamingFragment);
        assertFalse(DataManager.checkIfUseVitamio(activity));
    }

    @Test
    public void turningToLandscapeOpensTheFullScreenPlayerAndPortraitReturns() throws Exception {
        ActivityController<FullscreenActivity> main = launch();
        // The qualifier change reaches the activity only through configurationChange, and
        // advancing the looper by 10 ms lets the start of the full-screen player that follows it
        // run.
        RuntimeEnvironment.setQualifiers("+land");
        main.configurationChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FullScreenPlayer.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started activity, so the full-screen player is built by
        // hand from the captured intent.
        ActivityController<FullScreenPlayer> full = Robolectric.buildActivity(FullScreenPlayer.class, intent).setup();
        Fragment player = full.get().getFragmentManager().findFragmentById(R.id.fullPlayerStreamLayout);
        assertTrue(player instanceof NativeStreamingFragment);
        VideoView video = player.getView().findViewById(R.id.videoView);
        idleUntil(() -> shadowOf(video).getVideoURIString() != null);
        assertTrue(shadowOf(video).getVideoURIString().contains("/startv/"));
        assertAnalyticsHit("screen=TV Tam Ekran");

        // Back in portrait, the full-screen player finishes itself.
        RuntimeEnvironment.setQualifiers("+port");
        full.configurationChange();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(full.get().isFinishing());
    }

    @Test
    public void socialButtonsOpenTheChannelsPagesAndMailItsAddress() {
        FullscreenActivity activity = launch().get();

        // Each social button starts a view intent for the current channel's page, which is Star
        // TV's here because the app starts on it.
        activity.findViewById(R.id.facebookButton).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/startv", facebook.getDataString());

        activity.findViewById(R.id.twitterButton).performClick();
        assertEquals("https://twitter.com/startv", shadowOf(activity).getNextStartedActivity().getDataString());

        // Mail goes through a chooser whose wrapped send intent carries the channel's address as
        // its only recipient.
        activity.findViewById(R.id.mailButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"startv@broadcaster.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void privacyButtonLoadsThePageInTheInAppBrowser() {
        FullscreenActivity activity = launch().get();

        activity.findViewById(R.id.privacyButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The privacy button opens InAppBrowserActivity, which loads the page into its WebView and
        // sets a WebViewClient on it.
        InAppBrowserActivity browser = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get();

        WebView page = browser.findViewById(R.id.contentWebView);
        assertEquals("http://app.example/privacy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient() != null);
    }

    @Test
    public void backAsksBeforeExitingAndOnlyEvetFinishes() {
        FullscreenActivity activity = launch().get();

        activity.onBackPressed();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Uygulamadan çıkmak istiyor musunuz?", shadowOf(dialog).getMessage());
        // The negative button only closes the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneAdsUseThePhoneUnitAndPositionsAndTheInterstitialIsShown() throws Exception {
        FullscreenActivity activity = launch().get();
        // The extra idle runs the work queued after setup, which the interstitial checks below
        // depend on.
        idle();

        PublisherAdView banner = (PublisherAdView) ((LinearLayout) activity.findViewById(R.id.adViewPlaceHolder))
                .getChildAt(0);
        assertEquals("/6499/eurostar/startv_phone", banner.getAdUnitId());
        // Phone banners are requested with position 3 in the AdMob network extras, and the
        // interstitial with position 4.
        assertEquals(3, banner.getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getInt("pos"));
        PublisherInterstitialAd interstitial = interstitial(activity);
        assertEquals(4, interstitial.getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getInt("pos"));
        assertTrue(interstitial.wasShown());
    }

    /**
     * The "large" qualifier gives a large screen, which switches both the ad unit and the
     * positions, to 10 for the banner and 11 for the interstitial.
     */
    @Test
    @Config(qualifiers = "large")
    public void tabletAdsUseTheTabletUnitAndPositions() throws Exception {
        FullscreenActivity activity = launch().get();

        PublisherAdView banner = (PublisherAdView) ((LinearLayout) activity.findViewById(R.id.adViewPlaceHolder))
                .getChildAt(0);
        assertEquals("/6499/eurostar/startv_tablet", banner.getAdUnitId());
        assertEquals(10, banner.getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getInt("pos"));
        assertEquals(11, interstitial(activity).getRequest().getNetworkExtrasBundle(AdMobAdapter.class).getInt("pos"));
    }

    @Test
    public void aChannelTheAppDoesNotHoldGetsNoAdAndTheFailureIsLogged() throws Exception {
        // The channel list is filled first, and the intent then names kraltv, a channel id that
        // the list doesn't hold.
        DataManager.sharedInstance().initStreamUrls(RuntimeEnvironment.getApplication());
        DataManager.sharedInstance().setCurrentChannel("kraltv");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivity.class)
                .putExtra("SelectedChannel", "kraltv");

        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        idle();

        // The lookup of kraltv gives null, no interstitial is shown, and the failure is logged as
        // "Invalid request" under SolrinixTVStreaming.
        assertNull(DataManager.sharedInstance().getChannelForId("kraltv"));
        assertFalse(interstitial(activity).wasShown());
        assertTrue(ShadowLog.getLogsForTag("SolrinixTVStreaming").stream().anyMatch(l -> l.msg.equals("Invalid request")));
    }

    @Test
    public void settingsButtonIsHiddenWhereTheDeviceHasAMenuKey() {
        // The menu-key setting is read when the screen is built, so each case launches its own
        // screen after setting it.
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        assertEquals(View.GONE, launch().get().findViewById(R.id.settingsButton).getVisibility());

        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        assertEquals(View.VISIBLE, launch().get().findViewById(R.id.settingsButton).getVisibility());
    }
}
