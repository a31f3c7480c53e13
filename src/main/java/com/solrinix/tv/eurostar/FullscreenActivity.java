/*
 * Hosts one channel's live stream in a player fragment tagged "StreamingPlayer" inside
 * ChannelStreamingLayout, along with social, mail, privacy and settings buttons and a banner plus
 * an interstitial ad. The player is either a NativeStreamingFragment or a
 * BrightcoveStreamingFragment, chosen by the preference that DataManager.checkIfUseVitamio reads.
 * The player is driven only through onFragmentInteraction with STREAMING_ACTION_* strings.
 * DataManager's current channel is the shared state: onStart seeds it from the launch intent,
 * channel changes update it, and onResume, the buttons and the ad setup read it back. Lifecycle
 * order matters: onStart creates the player, so onResume and onPause can send it START and STOP.
 * Turning to landscape hands off to FullScreenPlayer.
 */
package com.solrinix.tv.eurostar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solrinix.tv.eurostar.fragments.BrightcoveStreamingFragment;
import com.solrinix.tv.eurostar.fragments.NativeStreamingFragment;
import com.solrinix.tv.eurostar.fragments.OnFragmentInteractionListener;
import com.solrinix.tv.eurostar.models.DataManager;
import com.solrinix.tv.eurostar.models.TvChannel;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class FullscreenActivity extends Activity implements
		OnFragmentInteractionListener {

	/**
	 * Current player, seen only through the listener interface. It is null until the first onStart
	 * creates it, and changePlayer replaces it.
	 */
	OnFragmentInteractionListener channelStreamFragment;
	ImageButton facebookButton;
	ImageButton twitterButton;
	ImageButton settingsButton;
	ImageButton mailButton;
	ImageButton privacyButton;
	LinearLayout adViewPlaceHolder;
	private PublisherAdView adView;
	/**
	 * Set in onCreate and cleared by the first onStart. The intent's channel is therefore written
	 * to DataManager only once, and later restarts keep a channel chosen since then.
	 */
	boolean firstStart;
	private PublisherInterstitialAd interstitialAd;
	/**
	 * True between onResume and onPause. openFullScreen checks it, so a landscape change while
	 * paused does not launch the full-screen player.
	 */
	boolean canChangeOrientation;
	
	
	private void showPrivacy() {
		Intent intent = new Intent(this,InAppBrowserActivity.class);
		intent.putExtra("url", "http://app.example/privacy.html");
		startActivity(intent);
	}

	/**
	 * Looks up the current channel on every click. If DataManager has no TvChannel for that id,
	 * none of the buttons does anything, settings and privacy included.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String channel = DataManager.sharedInstance().getCurrentChannel();
			TvChannel tvChannel = DataManager.sharedInstance().getChannelForId(
					channel);
			if (tvChannel != null) {
				if (view == facebookButton) {
					gotoSocialPage(tvChannel.getChannelFacebook());
				} else if (view == twitterButton) {
					gotoSocialPage(tvChannel.getChannelTwitter());
				} else if (view == mailButton) {
					gotoMail(tvChannel.getChannelMail());
				} else if (view == settingsButton) {
					showPlayerOptions();
				}else if( view == privacyButton) {
					showPrivacy();
				}
			}
		}
	};

	/**
	 * Shows the interstitial as soon as it loads, so every successful load results in an immediate
	 * show.
	 */
	AdListener interstitialAdListener = new AdListener() {

		@Override
		public void onAdOpened() {
			super.onAdOpened();

		}

		/**
		 * Called when an ad is closed.
		 */
		@Override
		public void onAdClosed() {
			super.onAdClosed();

		}

		/**
		 * Called when an ad request failed.
		 */
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			// Failures are only logged. No new request is made until callAdsService runs again.
			String err = getErrorReason(errorCode);
			Log.d("SolrinixTVStreaming", err);
		}

		/**
		 * Called when an ad is loaded.
		 */
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Log.d("SolrinixTVStreaming", "INTER AD LOADED");
			// Locks the activity, the same lock callAdsService holds, so the loaded-check and show
			// cannot interleave with the field being replaced.
			synchronized (FullscreenActivity.this) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		}
	};
	/**
	 * Banner events are only logged; the banner itself is already in the placeholder layout.
	 */
	AdListener bannerAdListener = new AdListener() {

		@Override
		public void onAdOpened() {
			super.onAdOpened();

		}

		/**
		 * Called when an ad is closed.
		 */
		@Override
		public void onAdClosed() {
			super.onAdClosed();

		}

		/**
		 * Called when an ad request failed.
		 */
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			String err = getErrorReason(errorCode);
			Log.d("SolrinixTVStreaming", err);
		}

		/**
		 * Called when an ad is loaded.
		 */
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Log.d("SolrinixTVStreaming", "BANNER AD LOADED");
		}

	};

	/**
	 * Maps an ad error code to a log message, for example ERROR_CODE_NO_FILL gives "No fill". Any
	 * code not listed falls to "Unknown error", so the empty start value is always overwritten.
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		default:
			errorReason = "Unknown error";
			break;
		}
		return errorReason;
	}

	private void showPlayerOptions() {

		PlayerSelectionDialogFragment myAlert = new PlayerSelectionDialogFragment();
		myAlert.show(getFragmentManager(), "PlayerAlert");

	}

	/**
	 * Sends an ACTION_SEND intent with the channel address as the single EXTRA_EMAIL recipient.
	 * The chooser lets the user pick the mail app.
	 */
	private void gotoMail(String channelMail) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { channelMail });

		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	/**
	 * Opens pageUrl through ACTION_VIEW, so whichever installed app handles that URL shows the
	 * page.
	 */
	private void gotoSocialPage(String pageUrl) {
		if (pageUrl.contains("facebook")) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(pageUrl));
			startActivity(intent);
		} else
			{
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(pageUrl));
				startActivity(intent);
			}

	}

	/**
	 * Single-choice dialog for the player type. Index 0 stores "Native" and index 1 stores
	 * "Vitamio". After the choice it logs an analytics event and asks the host activity to rebuild
	 * the player.
	 */
	public static class PlayerSelectionDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			String standart = getResources().getString(
					R.string.action_standart);
			String vitamio = getResources()
					.getString(R.string.action_alternative);
			CharSequence[] options = new CharSequence[] { standart, vitamio };

			boolean isVitamio = DataManager.checkIfUseVitamio(getActivity());

			// Preselects from the stored preference; for example, checkIfUseVitamio true gives
			// index 1, so the second item appears checked.
			int selectedOption = 0;
			if (isVitamio) {
				selectedOption = 1;
			}
			builder.setTitle("Oynatıcı Ayarları")
					.setSingleChoiceItems(options, selectedOption,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									if (which == 0) {
										AnalyticsManager.sendScreenEvent(
												getActivity(), "Uygulama",
												"oynatici degisti", "Native");
										DataManager
												.sharedInstance()
												.changePlayerOptions(
														getActivity(), "Native");
									}

									else {
										AnalyticsManager.sendScreenEvent(
												getActivity(), "Uygulama",
												"oynatici degisti", "Vitamio");
										DataManager.sharedInstance()
												.changePlayerOptions(
														getActivity(),
														"Vitamio");
									}

									// The host must be a FullscreenActivity for this cast to
									// succeed. The preference is saved before changePlayer runs
									// because changePlayer reads it to decide which fragment to
									// create.
									FullscreenActivity activity = (FullscreenActivity) getActivity();
									activity.changePlayer();
									dismiss();
								}
							});

			return builder.create();
		}

	}

	/**
	 * Rebuilds the player for the current channel using the stored preference. Removing the tagged
	 * fragment and adding the new one in a single transaction leaves exactly one "StreamingPlayer"
	 * in the container.
	 */
	public void changePlayer() {
		String channelId = DataManager.sharedInstance().getCurrentChannel();
		// Stops the old player first so its stream does not keep playing while the fragment is
		// being swapped.
		channelStreamFragment.onFragmentInteraction(
				NativeStreamingFragment.STREAMING_ACTION_STOP, true);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Fragment f = fm.findFragmentByTag("StreamingPlayer");
		if (f != null) {
			ft.remove(f);
		}

		if (DataManager.checkIfUseVitamio(this)) {
			BrightcoveStreamingFragment playerFragment = new BrightcoveStreamingFragment();
			playerFragment.setCurrentChannel(channelId);
			channelStreamFragment = playerFragment;
			ft.add(R.id.ChannelStreamingLayout, playerFragment, "StreamingPlayer");
		} else {
			NativeStreamingFragment playerFragment = new NativeStreamingFragment();
			playerFragment.setCurrentChannel(channelId);
			channelStreamFragment = playerFragment;
			ft.add(R.id.ChannelStreamingLayout, playerFragment, "StreamingPlayer");
		}
		
		ft.commit();
	}

	/**
	 * Each player menu item stores a preference based on its checked state, rebuilds the player,
	 * then flips the checkmark. Trace: tapping standart_player while it is checked stores
	 * "Vitamio"; tapping it while unchecked stores "Native". Other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.standart_player) {
			boolean checked = item.isChecked();
			if (checked) {
				DataManager.sharedInstance().changePlayerOptions(this,
						"Vitamio");
			} else
				DataManager.sharedInstance().changePlayerOptions(this, "Native");
			changePlayer();
			item.setChecked(!checked);
		} else if (item.getItemId() == R.id.alternative_player) {
			boolean checked = item.isChecked();
			if (checked) {
				DataManager.sharedInstance().changePlayerOptions(this, "Native");
			}

			else
				DataManager.sharedInstance().changePlayerOptions(this, "Vitamio");
			changePlayer();
			item.setChecked(!checked);
		} else
			result = super.onOptionsItemSelected(item);
		return result;
	}

	/**
	 * Assumes the menu's first two items are the standard and alternative player. Every time the
	 * menu opens, their checkmarks are reset from the stored preference, so they always match the
	 * active player.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		super.onMenuOpened(featureId, menu);
		
		MenuItem itemStandart = menu.getItem(0);
		MenuItem itemVitamio = menu.getItem(1);

		boolean vitamio = DataManager.checkIfUseVitamio(this);
		itemStandart.setChecked(false);
		itemVitamio.setChecked(false);
		if (vitamio)
			itemVitamio.setChecked(true);
		else
			itemStandart.setChecked(true);

		return true;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.full_screen_player, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; the platform rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Portrait holds only until initControls ends, because that method switches the request to
		// FULL_SENSOR.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_fullscreen);
		canChangeOrientation = true;
		
		// load controls
		initControls();
		firstStart = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// send google analytics
		AnalyticsManager.sendScreenView(this, "TV Ana Ekran");

		Intent intent = getIntent();
		if (intent != null) {
			String channelId = intent.getStringExtra("SelectedChannel");
			if (firstStart) {
				DataManager.sharedInstance().setCurrentChannel(channelId);
				firstStart = false;
			}

			// The player is created once per activity instance. The first ad request is made here;
			// later channel changes reload ads through onFragmentInteraction instead.
			if (channelStreamFragment == null) {
				if (DataManager.checkIfUseVitamio(this)) {
					BrightcoveStreamingFragment playerFragment = new BrightcoveStreamingFragment();
					playerFragment.setCurrentChannel(channelId);
					channelStreamFragment = playerFragment;
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.add(R.id.ChannelStreamingLayout, playerFragment,
							"StreamingPlayer");
					ft.commit();
				} else {
					NativeStreamingFragment playerFragment = new NativeStreamingFragment();
					playerFragment.setCurrentChannel(channelId);
					channelStreamFragment = playerFragment;
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.add(R.id.ChannelStreamingLayout, playerFragment,
							"StreamingPlayer");
					ft.commit();
				}
				callAdsService();
			}
		}

		// When starting in landscape, portrait is requested first. After 1000 ms, sensor rotation
		// is restored only if the screen really became portrait; if it is still landscape, the
		// portrait request stays in place.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// tell the system the activity orientation will be portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// after 1 second switch the activity orientation back to full sensor
			Handler myHandler = new android.os.Handler();
			myHandler.postDelayed(new Runnable() {
				public void run() {
					// don't change if screen orientation isn't changed to portrait
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
					}
				}
			}, 1000);

		}
	}

	/**
	 * Pauses the banner, stops the stream, and blocks openFullScreen until the next resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null)
			adView.pause();
		channelStreamFragment.onFragmentInteraction(
				NativeStreamingFragment.STREAMING_ACTION_STOP, true);
		canChangeOrientation = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();
	}

	/**
	 * Restarts the stream with DataManager's current channel, so a channel picked through
	 * ChangeChannel survives a pause and resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();

		channelStreamFragment.onFragmentInteraction(
				NativeStreamingFragment.STREAMING_ACTION_START, DataManager
						.sharedInstance().getCurrentChannel());
		canChangeOrientation = true;
	}

	/**
	 * Returns the ad unit id of the current channel for this device type.
	 */
	private String getAdUnitId() {
		String adUnitId = null;
		DataManager dt = DataManager.sharedInstance();
		TvChannel channel = dt.getChannelForId(dt.getCurrentChannel());
		if (null != channel) {
			if (DataManager.isTablet(this))
				adUnitId = channel.tabletAdUnitId;
			else
				adUnitId = channel.phoneAdUnitId;
		}
		return adUnitId;
	}

	/**
	 * Chooses the "pos" extra by device type and ad kind. Traces: a phone banner gets 3 and a
	 * tablet interstitial gets 11.
	 */
	private Bundle getNetworkExtra(boolean isInterstitial) {
		Bundle bundle = new Bundle();
		
		// ad position depends on device type and ad kind
		if (DataManager.isTablet(this)) {
			if (isInterstitial)
				bundle.putInt("pos", 11);
			else
				bundle.putInt("pos", 10);
		} else {
			if (isInterstitial)
				bundle.putInt("pos", 4);
			else
				bundle.putInt("pos", 3);
		}
		return bundle;
	}

	/**
	 * Clears the ad & view. Attempt to load an ad & with the new network
	 * extras.
	 */
	private void callAdsService() {
		synchronized (this) {
			if (adView != null) {
				// The old banner is destroyed and removed before the new one is added, so the
				// placeholder holds only one banner.
				adView.destroy();
				adViewPlaceHolder.removeView(adView);
				adView = null;
			}

			if (interstitialAd != null) {
				interstitialAd = null;
			}

			// create new banner and interstitial ad instance
			adView = new PublisherAdView(this);
			adView.setAdUnitId(getAdUnitId());
			adView.setAdSizes(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE,
					AdSize.FULL_BANNER);
			adView.setAdListener(bannerAdListener);

			interstitialAd = new PublisherInterstitialAd(this);
			interstitialAd.setAdUnitId(getAdUnitId());
			interstitialAd.setAdListener(interstitialAdListener);
			adViewPlaceHolder.addView(adView);

			// Banner and interstitial get separate extras so each request carries its own "pos"
			// value.
			Bundle bannerExtra = getNetworkExtra(false);
			Bundle interExtra = getNetworkExtra(true);

			PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, bannerExtra)
					.build();

			PublisherAdRequest interAdRequest = new PublisherAdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, interExtra)
					.build();

			adView.loadAd(adRequest);
			interstitialAd.loadAd(interAdRequest);
		}

	}

	/**
	 * Needs the layout inflated first, so it has to run after setContentView. All five buttons
	 * share one listener, which tells them apart by reference.
	 */
	private void initControls() {
		settingsButton = (ImageButton) findViewById(R.id.settingsButton);
		facebookButton = (ImageButton) findViewById(R.id.facebookButton);
		twitterButton = (ImageButton) findViewById(R.id.twitterButton);
		mailButton = (ImageButton) findViewById(R.id.mailButton);
		privacyButton = (ImageButton) findViewById(R.id.privacyButton);
		adViewPlaceHolder = (LinearLayout) findViewById(R.id.adViewPlaceHolder);

		facebookButton.setOnClickListener(buttonClickListener);
		twitterButton.setOnClickListener(buttonClickListener);
		mailButton.setOnClickListener(buttonClickListener);
		settingsButton.setOnClickListener(buttonClickListener);
		privacyButton.setOnClickListener(buttonClickListener);
		privacyButton.setColorFilter(Color.argb(255, 255, 255, 255));
		
		// hide settings if device has a hardware menu
		if (DataManager.hasHardWareMenuButton(this)) {
			settingsButton.setVisibility(View.GONE);
		}
		// allow user to rotate screen whenever it wants
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
	}

	/**
	 * Starts FullScreenPlayer in a new task after a 10 ms post, but only when a player exists and
	 * the activity is between onResume and onPause.
	 */
	void openFullScreen() {
		if (channelStreamFragment != null && canChangeOrientation) {
			Handler myHandler = new android.os.Handler();
			myHandler.postDelayed(new Runnable() {
				public void run() {
					Intent watchIntent = new Intent(FullscreenActivity.this,
							FullScreenPlayer.class);
					watchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(watchIntent);
				}
			}, 10);
		}
	}

	/**
	 * Dispatches on the action string, where compareTo returning 0 means the strings are equal.
	 * ChangeChannel stores the channel, forwards STREAMING_ACTION_CHANGE to the player and reloads
	 * ads; it is ignored while no player exists. FULLSCREEN opens the full-screen player, and
	 * unknown actions are ignored.
	 */
	@Override
	public void onFragmentInteraction(String action, Object result) {
		if (action.compareTo("ChangeChannel") == 0) {
			String channel = (String) result;
			if (channelStreamFragment != null) {
				DataManager.sharedInstance().setCurrentChannel(channel);
				// Send change signal to streaming fragment
				channelStreamFragment.onFragmentInteraction(
						NativeStreamingFragment.STREAMING_ACTION_CHANGE,
						channel);
				callAdsService();
			}
		} else if (action.compareTo(NativeStreamingFragment.STREAMING_ACTION_START) == 0) {
			// nothing to do when streaming starts
		} else if (action.compareTo(NativeStreamingFragment.STREAMING_ACTION_FULLSCREEN) == 0) {
			openFullScreen();
		}
	}

	/**
	 * Turning to landscape triggers the full-screen hand-off. Portrait changes only reach the
	 * superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			openFullScreen();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Exit confirmation. The negative button only closes the dialog; the positive one logs an
	 * analytics event and finishes the host activity.
	 */
	public static class MyAlertDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle("UYARI")
					.setMessage("Uygulamadan çıkmak istiyor musunuz?")
					.setNegativeButton("Hayır",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							})
					.setPositiveButton("Evet",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									AnalyticsManager.sendScreenEvent(
											getActivity(), "Uygulama",
											"kapatiliyor", "kullanici");
									getActivity().finish();
								}
							}).create();
		}
	}

	/**
	 * Replaces the default back behaviour: super is not called, so back only shows the
	 * confirmation dialog and never finishes the activity directly.
	 */
	@Override
	public void onBackPressed() {
		MyAlertDialogFragment myAlert = new MyAlertDialogFragment();
		myAlert.show(getFragmentManager(), "MyAlert");
	}
}
