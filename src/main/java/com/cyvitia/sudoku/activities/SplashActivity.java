/*
 * Drives the game's main menu: it builds the menu views and the today and calendar cards, and
 * picks between a guest account and a Facebook profile before the menu is unlocked. onCreate and
 * setupViews run once, and onResume then refreshes time, puzzles, progress, profile and popups on
 * every return. Two pairs of latches connect the asynchronous results: markReady waits for profile
 * data and for the logged-in layout before syncing server data and checking awards, and
 * tryShowStartupDialogs waits for the 2 s start delay and for profile readiness before showing at
 * most one startup popup per activation. Award popups go through the shared isPopupShowing flag;
 * while one is up, further awards are saved to a database queue for showQueuedAwards. Achievements
 * are flagged locally and pushed to Google Play Games once the client connects.
 */
package com.cyvitia.sudoku.activities;

import bolts.AppLinks;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.adapters.ArchiveAdapter;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Award;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.FileCache;
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.cache.ServerApi;
import com.cyvitia.sudoku.custom_views.PuzzleDescriptionView;
import com.cyvitia.sudoku.dialog.CustomDialog;
import com.cyvitia.sudoku.helpers.ActionListener;
import com.cyvitia.sudoku.helpers.AnimationCache;
import com.cyvitia.sudoku.helpers.AwardDatabase;
import com.cyvitia.sudoku.helpers.DayIconHelper;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.FacebookShareHelper;
import com.cyvitia.sudoku.helpers.InvitableDatabaseHelper;
import com.cyvitia.sudoku.helpers.IntListListener;
import com.cyvitia.sudoku.helpers.JsonListener;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.PuzzleDatabase;
import com.cyvitia.sudoku.helpers.RangeListener;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.ShowHideListener;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.StartStopListener;
import com.cyvitia.sudoku.helpers.StringListListener;
import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.helpers.VoidCallback;
import com.cyvitia.sudoku.model.CrosswordRequest;
import com.cyvitia.sudoku.model.LabeledValue;
import com.cyvitia.sudoku.model.SavedGame;
import com.cyvitia.sudoku.model.ServerResponse;
import com.cyvitia.sudoku.services.TimeUpdateService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API connection callbacks itself, so the client built in onCreate reports
 * connect, suspend and failure events straight back to this screen.
 */
public class SplashActivity extends ParentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Created in setupViews and fed every activity result in onActivityResult, so the Facebook
	 * login started from the hidden LoginButton completes through it; getCallbackManager hands the
	 * same instance to other code.
	 */
	public static CallbackManager facebookCallbackManager;
	/**
	 * Replaced on each onResume (and in onLoginResult), stopped in onPause; every tracker stops
	 * itself after its first profile change, so a profile switch triggers at most one refresh per
	 * tracker.
	 */
	public static ProfileTracker profileTracker;

	/**
	 * Latches for tryShowStartupDialogs: isStartReady is set by calls passing isInProgressReady,
	 * isResultReady only by the delayed start thread; nothing in the class resets either, so once
	 * both are true every later call goes on to the popup checks.
	 */
	private boolean isStartReady, isResultReady;
	private GameRequestDialog requestDialog;

	private LinearLayout todayContainer, progressContainer, archiveContainer, splashLayout;
	private TextView mainStartTodayText, archiveText, welcomeText, description1Text, description2Text, description3Text;
	private TextView progressText, profileName, coinsText, awardName, bonusText, shopText, topTimesNameText, competitionTime, competitionName;
	private LinearLayout mainStartTodayBg, archiveBg, progressBg;
	private ArchiveAdapter progressAdapter;
	private ListView progressList;
    private ImageButton loginOverButton;
	private SoundPlayer soundPlayer;
	private ImageView btnStartFirst, closeHelpButton,
			coinAnimationContainer, coinAnimationContainer2, coinAnimationContainer3,
			profileImage, awardImage, topTimeImage,
			bottomSettingsImage, bottomCompetitionImage, bottomShopImage,
			bottomHelpImage;
	private LoginButton loginButtonFirst;

	private Animation iconAnimation;
	private Thread startThread;
	private AccessTokenTracker accessTokenTracker;
	private PuzzleDescriptionView calendarCard;
	private RelativeLayout noFbLayout;
	private AwardDatabase notificationQueue;
	/**
	 * Kept so that a newly chosen startup popup can dismiss any older rate, share or invite dialog
	 * still open before it takes their place.
	 */
	private CustomDialog rateDialog, shareDialog, inviteDialog;
	private InvitableDatabaseHelper friendsStore;
	/**
	 * Captured once in setupViews before applyTextSizes runs; every size formula and the progress
	 * list height read these pixel values.
	 */
	private int screenWidth, screenHeight, screenDensity;

	/**
	 * clockRunnable reposts itself on this handler, so the countdown keeps running until stopClock
	 * removes it in onPause; startClock restarts it in onResume.
	 */
	private Handler clockHandler = new Handler();
	private Runnable clockRunnable=new Runnable() {
		@Override
		public void run() {
			// Weeks run from Monday 00:00 UTC of the corrected time. The epoch fell on a Thursday,
			// so shifting by 4 days (345600000 ms) lines the 7-day (604800000 ms) modulus up with
			// Monday. Example: 2 days 3 hours into the week leaves 4 days 21 hours, less
			// Constants.countdownOffset.
			long leftTime = 604800000L - (System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this) - 345600000L) % 604800000L  - Constants.countdownOffset;
			// Converts the remaining milliseconds to whole seconds before splitting into fields,
			// e.g. 421200000 ms becomes 421200 s.
			leftTime /= 1000;
			int sec = (int)(leftTime) % 60;
			int min = (int)(leftTime / 60) % 60;
			int hours = (int)(leftTime / 3600) % 24;
			// Days are not taken modulo anything, so they hold the whole remaining days; 421200 s
			// gives 4 days, 21 hours, 0 minutes, 0 seconds.
			int days = (int)(leftTime / 86400);
			// The text view can be missing if the layout lacks it; the reposting below still
			// happens so the clock keeps ticking.
			if (competitionTime != null)
				competitionTime.setText(String.format("%dd:%02dh:%02dm:%02ds", days, hours, min, sec));
			// Reposting every 500 ms, half the displayed unit, keeps the seconds field from
			// visibly skipping a value when a post is delayed.
			clockHandler.postDelayed(this,500);
		}
	};
	/**
	 * Handler for the guest-registration timeout; startGuestTimeout posts the retry runnable after
	 * TIMEOUT and onPause removes it.
	 */
	private Handler noInternetHandler = new Handler();
	private Runnable noInternetRetryRunnable = new Runnable() {
		@Override
		public void run() {
			// Shows the no-internet dialog when no positive guest id has arrived, or when one
			// exists but the splash cover is still up; any exception, such as a missing view, just
			// drops this check.
			try {
				if(PreferencesStore.getGuestId(SplashActivity.this) <= 0)
					showNoInternetDialog();
				else if ((findViewById(R.id.splash_container)).getVisibility() == View.VISIBLE) {
					showNoInternetDialog();
				}
			} catch (Exception e1) {
			}
		}
	};

	/**
	 * Handler for the Facebook-profile timeout armed by startProfileTimeout; same pattern as the
	 * guest one but keyed on the Facebook id.
	 */
	private Handler progressNoInternetHandler = new Handler();
	private Runnable progressNoInternetRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// A Facebook id of zero or below means the profile switch never completed, so the
				// dialog is shown; otherwise only a still-visible splash cover triggers it.
				if(PreferencesStore.getFbId(SplashActivity.this) <= 0)
					showProgressNoInternetDialog();
				else if ((findViewById(R.id.splash_container)).getVisibility() == View.VISIBLE) {
					showProgressNoInternetDialog();
				}
			} catch (Exception e1) {
			}
		}
	};

	/**
	 * Guards so each no-internet dialog is shown once at a time; the dialog callbacks, onResume
	 * and the back key clear them again.
	 */
	private boolean isNoInternetShown = false;
	private boolean isProgressNoInternetShown = false;
	/**
	 * Set when a startup popup is shown in the current pass so later checks in the same pass stop;
	 * onPause clears it so the next activation can show another.
	 */
	private boolean isDialogPending = false;
	/**
	 * Kept true while an invite reward is in progress so onResume leaves isCoinsLoading as is; the
	 * last coin animation step clears it.
	 */
	private boolean isInviteRewardPending = false;
	/**
	 * Set when the user accepts the login offered by the share popup; the next onResume consumes
	 * it instead of reactivating startup popups.
	 */
	private boolean isLoginDialogPending = false;
	/**
	 * Debounces the start and login buttons; it is released by the dialog callbacks, by onResume
	 * and by the back key.
	 */
	private boolean isStartClickLocked = false;
	/**
	 * Set right before launching another screen of the app so onPause knows the next resume is an
	 * in-app return, not a return from the background.
	 */
	private boolean isOpeningActivity = false;
	/**
	 * True while an award dialog is up; new awards found meanwhile are queued in notificationQueue
	 * instead of stacking dialogs.
	 */
	private boolean isPopupShowing = false;
	/**
	 * True while a guest registration request is in flight; together with the 5 s register-send
	 * window it prevents duplicate registrations.
	 */
	private boolean isFetchingGuest;
	/**
	 * Gates every menu click; it is turned off while the splash cover waits for a guest id or
	 * profile and back on when one arrives.
	 */
	private boolean isMenuEnabled = true;

	// Reloads the profile once the coins of the user session are loaded
	private ActionListener coinsLoadListener = new ActionListener() {
		@Override
		public void onAction() {
			refreshProfile();
			tryShowStartupDialogs(false, true);
		}
	};

	/**
	 * Shows the no-internet dialog once; retry refreshes the profile, unlocks the start button and
	 * re-arms the same check after 5 s, while giving up finishes the activity.
	 */
	private void showNoInternetDialog(){
		if (!isNoInternetShown) {
			isNoInternetShown = true;
			DialogHelper.showInternetDialog(SplashActivity.this, getString(R.string.dialog_no_internet), getString(R.string.dialog_please_check), new StartStopListener() {
				@Override
				public void onStart() {
					refreshProfile();
					isNoInternetShown = false;
					isStartClickLocked = false;
					noInternetHandler.postDelayed(noInternetRetryRunnable,5000);

				}
				@Override
				public void onStop() {
					isNoInternetShown = false;
					isStartClickLocked = false;
					finish();
				}
			}, 1);
		}
	}

	/**
	 * Same dialog for the Facebook profile path: retry refreshes the profile and re-checks after 5
	 * s through progressNoInternetRunnable, giving up finishes the activity.
	 */
	private void showProgressNoInternetDialog(){
		if (!isProgressNoInternetShown) {
			isProgressNoInternetShown = true;
			DialogHelper.showInternetDialog(SplashActivity.this, getString(R.string.dialog_no_internet), getString(R.string.dialog_please_check), new StartStopListener() {
				@Override
				public void onStart() {
					refreshProfile();
					isProgressNoInternetShown = false;
					isStartClickLocked = false;
					progressNoInternetHandler.postDelayed(progressNoInternetRunnable,5000);
				}
				@Override
				public void onStop() {
					isProgressNoInternetShown = false;
					isStartClickLocked = false;
					finish();
				}
			}, 1);
		}
	}

	/**
	 * Records whether disableMenu has greyed out the menu views; enableMenu only touches the views
	 * while this is true.
	 */
	private boolean isMenuDisabled = false;
	//region GoogleApi

	private static int requestCodeResolve = 101;
	/**
	 * Static so other screens can reach the client through getGoogleApiClient; onCreate replaces
	 * it with a new client each time this activity is created.
	 */
	private static GoogleApiClient googleApiClient;

	public static GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	/**
	 * Once connected, remembers the sign-in so later launches reconnect automatically and pushes
	 * every achievement flagged locally while offline.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		PreferencesStore.setLoggedToGp(this, true);
		syncAchievements();
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	/**
	 * When the failure has a resolution, the sign-in UI is launched with requestCodeResolve and
	 * onActivityResult finishes the job; if launching fails, a plain reconnect is tried, and
	 * failures without a resolution are left alone.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(this, requestCodeResolve);
			} catch (IntentSender.SendIntentException e) {
				googleApiClient.connect();
			}
		}
	}

	//endregion

	private boolean isLoggedToFacebook = false;


	/**
	 * Prevents stacking exit-confirmation dialogs when back is pressed repeatedly; both dialog
	 * callbacks clear it.
	 */
	private boolean isExitDialogShown = false;

	/**
	 * Order matters: client and preferences are prepared first, setupViews inflates the layout,
	 * and only then does the start thread, whose UI step touches the inflated views, get started.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Marks the app active so the first pass of tryShowStartupDialogs is allowed;
		// resumedFromPause starts false because the first onResume is not a return from the
		// background.
		SudokuApplication.setActive(true);
		resumedFromPause = false;

		// With neither a guest id nor a Facebook id (their sum below 1), the last register-send
		// time is zeroed so the 5 s duplicate-registration window cannot block the first
		// registration.
		if (PreferencesStore.getGuestId(SplashActivity.this) + PreferencesStore.getFbId(SplashActivity.this) < 1)
			PreferencesStore.setLastTimeRegisterSend(SplashActivity.this, 0L);

		// Builds the Play Games client with this activity as connection listener; connect is
		// called only in the branches below or in onResume.
		googleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		// Makes the hardware volume keys adjust the music stream, which the click sounds use,
		// rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Forces syncDailyPuzzles to start TimeUpdateService on the first resume of this run
		// instead of trusting the stored time.
		PreferencesStore.setTimerNeedToUpdate(true, this);
		// A tutorial left in the middle of a step by an earlier run is reset to OFF so
		// tryShowStartupDialogs can offer the help again from the start.
		if (PreferencesStore.getHelpStep(this) != Constants.TutorialStep.FINISH && PreferencesStore.getHelpStep(this) != Constants.TutorialStep.OFF) {
			PreferencesStore.setHelpStep(this, Constants.TutorialStep.OFF);
		}
		// Known users report the login and reconnect to Play Games if they signed in before; only
		// when the ids sum below zero is the session marked as a first session.
		if (PreferencesStore.getGuestId(SplashActivity.this) + PreferencesStore.getFbId(SplashActivity.this) >=0) {
			new UserApi(this).sendLastLoginDefault();
			SudokuApplication.setActive(true);
			if(PreferencesStore.isLoggedToGp(this)){
				googleApiClient.connect();
			}
		}
		else
			PreferencesStore.setFirstSession(SplashActivity.this, true);

		// Until one sign-in resolution has been tried, every launch attempts to connect;
		// onActivityResult sets the flag that stops this.
		if(!PreferencesStore.wasTryToLoginToGp(this)){
			googleApiClient.connect();
		}
		// Copies every bundled .json asset into the file cache on a worker thread; the flag is
		// cleared immediately on the main thread, so an interrupted copy is not repeated on the
		// next launch.
		if(PreferencesStore.isNeedUpdatePreloadJsonData(this)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						AssetManager assetManager = getAssets();
						try {
							List<String> assetList = Arrays.asList(assetManager.list(""));
							for (int i=0;i<assetList.size();i++) {
								if (assetList.get(i).contains(".json")){
									readAssetJson(assetList.get(i));
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}catch (Exception e){

					}

				}
			}).start();
			PreferencesStore.setNeedUpdatePreloadJsonData(this, false);
		}
		// Inflates the layout and wires all listeners; everything after this may assume the view
		// fields are set.
		setupViews();
		// Waits 2000 ms off the main thread, then on the UI thread reveals the activity container
		// and sets the result latch of tryShowStartupDialogs, so startup popups never appear
		// during the first two seconds.
		startThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					startThread.sleep(2000);
					SplashActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            (SplashActivity.this.findViewById(R.id.activity_container)).setVisibility(View.VISIBLE);
							tryShowStartupDialogs(true, false);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		startThread.start();
	}
	/**
	 * Reads a whole asset into memory and mirrors it into FileCache under the same file name; an
	 * I/O failure returns null without caching, while a caching failure is only logged and the
	 * text is still returned.
	 */
	public String readAssetJson(String fileName) {
		String json = null;
		try {
			InputStream is = getAssets().open(fileName);
			// The buffer size comes from available(), and a single read fills it, so the whole
			// asset is expected to be available in one read.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		try{
			FileCache jsonCache = new FileCache(this);
			jsonCache.saveObject(json, fileName);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return json;
	}

    /**
     * Resets the per-session ad counters, records the first start time, initialises Facebook,
     * inflates the layout, sizes views from the screen metrics, wires every button, starts a guest
     * registration when needed and chooses the initial layout.
     */
    private void setupViews(){
		PreferencesStore.setVideoShowsCountInSession(SplashActivity.this, 0);
		PreferencesStore.setNeedShowVideoAdOnCrossStart(SplashActivity.this, true);
		PreferencesStore.setInterstitialAdShowedOnSession(SplashActivity.this, false);
        // The first start time is set once and later anchors the day thresholds of the rate, share
        // and invite popups in tryShowStartupDialogs.
        if (PreferencesStore.getFirstStartTime(SplashActivity.this) == 0) {
            PreferencesStore.setFirstStartTime(SplashActivity.this, System.currentTimeMillis());
        }
        soundPlayer = SudokuApplication.getSoundPlayer();

        // The Facebook SDK must be initialised before the app link is read and the callback
        // manager and LoginButton are used below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        // An inbound app link of the user-to-user request type marks an install that came from a
        // friend invite and zeroes the friends-list timestamp so loadInvitableFriends refetches on
        // its next call.
        if (targetUrl != null && (targetUrl.toString().contains("app_request_type=user_to_user"))) {
            AppUtils.trackAppsFlyerEvent(this, 12, null);
            PreferencesStore.markInstalledFromFbInvite(this);
            PreferencesStore.setLastTimeInvitableFriendsListUpdated(this, 0L);
        }
        facebookCallbackManager = CallbackManager.Factory.create();
        // Applies the immersive full-screen flags before the content is set, so the layout is
        // measured without system bars.
        onWindowFocusChanged(true);

        // The layout is looked up by name through ResourceIds rather than by a generated id.
        setContentView(ResourceIds.getLayoutId(this, "activity_splash"));

        mainStartTodayBg = (LinearLayout) findViewById(R.id.main_start_today_bg);
        mainStartTodayText = (TextView) findViewById(R.id.main_start_today_text);
        archiveBg = (LinearLayout) findViewById(R.id.main_start_archive_bg);
        archiveText = (TextView) findViewById(R.id.main_start_archive_text);
        progressBg = (LinearLayout) findViewById(R.id.main_start_progress_bg);
        progressText = (TextView) findViewById(R.id.main_start_progress_text);
        archiveContainer = (LinearLayout) findViewById(R.id.archive_container);
        todayContainer = (LinearLayout) findViewById(R.id.today_container);
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
		progressList = (ListView) findViewById(R.id.progress_list_container);
        closeHelpButton = (ImageView) findViewById(R.id.btn_close_help_step);
        // The close button ends the tutorial overlay through handleHelpStepClose, but only while
        // menu clicks are allowed.
        closeHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuEnabled) {
                    soundPlayer.playClick();
                    handleHelpStepClose();
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_menu_bottom_settings)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_menu_bottom_settings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu buttons act only while the menu is enabled and the tutorial is finished or
                // off; during tutorial steps they do nothing.
                if (isMenuEnabled
                        && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                        || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
                    soundPlayer.playClick();
                    isOpeningActivity = true;
                    // The 200 ms delay lets the click sound start before the settings screen
                    // covers this one; isOpeningActivity is set first so onPause sees an in-app
                    // navigation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        SettingsActivity.class);
                                startActivityForResult(intent, 101);
                            } catch (Exception e) {
                            }
                        }
                    }, 200);
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_menu_bottom_help)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_menu_bottom_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuEnabled
                        && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                        || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
                    soundPlayer.playClick();
                    // Help is restarted on demand; showHelp disables the menu and sets the first
                    // tutorial step.
                    showHelp();
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_menu_bottom_competition)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_menu_bottom_competition)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuEnabled
                        && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                        || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
                    // Screens opened without a delay still set isOpeningActivity first so the
                    // following onPause does not treat the return as coming from the background.
                    isOpeningActivity = true;
                    Intent intent = new Intent(
                            getApplicationContext(),
                            WeeklyActivity.class);
                    startActivity(intent);
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_menu_top_coins)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_menu_top_coins)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuEnabled
                        && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                        || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
                    isOpeningActivity = true;
                    Intent intent = new Intent(
                            getApplicationContext(),
                            ShopActivity.class);
                    startActivity(intent);
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_menu_bottom_shop)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_menu_bottom_shop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuEnabled
                        && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                        || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
                    isOpeningActivity = true;
                    Intent intent = new Intent(
                            getApplicationContext(),
                            ShopActivity.class);
                    startActivity(intent);
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_menu_top_awards)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_menu_top_awards)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuEnabled
                        && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                        || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
                    isOpeningActivity = true;
                    Intent intent = new Intent(
                            getApplicationContext(),
                            AwardsActivity.class);
                    startActivity(intent);
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_menu_top_times)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_menu_top_times)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuEnabled
                        && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                        || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
                    isOpeningActivity = true;
                    Intent intent = new Intent(
                            getApplicationContext(),
                            TopTimesActivity.class);
                    startActivity(intent);
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_menu_top_bonus)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_menu_top_bonus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bonus screen is also allowed at tutorial STEP9, unlike the other menu
                // buttons.
                if (isMenuEnabled
                        && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
								|| PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF
								|| PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.STEP9)) {
                    isOpeningActivity = true;
                    Intent intent = new Intent(
                            getApplicationContext(),
                            BonusPuzzlesActivity.class);
                    startActivity(intent);
                }
            }
        });
        ((ImageButton) findViewById(R.id.btn_menu_top_user)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_menu_top_user)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuEnabled
                        && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                        || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
                    soundPlayer.playClick();
                    isOpeningActivity = true;
                    // The profile screen opens after the same 200 ms click-sound delay as
                    // settings.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        ProfileActivity.class);
                                startActivity(intent);
                            } catch (Exception e) {
                            }

                        }
                    }, 200);
                }
            }
        });
        // Coin animation views are looked up here and sized further down from the screen width.
        coinAnimationContainer = (ImageView) findViewById(R.id.coin_animation_container);
        coinAnimationContainer2 = (ImageView) findViewById(R.id.coin_animation_container_2);
        coinAnimationContainer3 = (ImageView) findViewById(R.id.coin_animation_container_3);

        profileImage = (ImageView) findViewById(R.id.profile_image);
        profileName = (TextView) findViewById(R.id.profile_name);

        awardImage = (ImageView) findViewById(R.id.award_image);
        topTimeImage = (ImageView) findViewById(R.id.top_time_image);
        bottomSettingsImage = (ImageView) findViewById(R.id.bottom_settings);
        bottomCompetitionImage = (ImageView) findViewById(R.id.bottom_competition);
        bottomShopImage = (ImageView) findViewById(R.id.bottom_shop);
        bottomHelpImage = (ImageView) findViewById(R.id.bottom_help);

        awardName = (TextView) findViewById(R.id.award_name);
        bonusText = (TextView) findViewById(R.id.txt_bonus);
        competitionTime = (TextView) findViewById(R.id.txt_competiton_time);
        competitionName = (TextView) findViewById(R.id.txt_competition_name);
        shopText = (TextView) findViewById(R.id.txt_shop);

        coinsText = (TextView) findViewById(R.id.profile_coins);
        topTimesNameText = (TextView) findViewById(R.id.top_times_name);

        // Screen metrics are read once; applyTextSizes and the size formulas below depend on the
        // fields filled here.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.densityDpi;
		// Must run after the views above are found and the screen fields are set, since it sizes
		// those views from them.
		applyTextSizes();
		btnStartFirst = (ImageView) findViewById(R.id.btn_start_first);
		loginButtonFirst = (LoginButton) findViewById(R.id.login_button_first);
        loginOverButton = (ImageButton) findViewById(R.id.login_button_first_over);
		// Requests friends, profile and email; requestEmail later fetches the address only if the
		// granted token contains the email permission.
		loginButtonFirst.setReadPermissions(Arrays.asList("user_friends", "public_profile", "email"));
		welcomeText = (TextView) findViewById(R.id.txt_welcome);
		description1Text = (TextView) findViewById(R.id.txt_description1);
		description2Text = (TextView) findViewById(R.id.txt_description2);
		description3Text = (TextView) findViewById(R.id.txt_description3);
		noFbLayout = (RelativeLayout) findViewById(R.id.act_no_logged_to_fb);
		splashLayout = (LinearLayout) findViewById(R.id.act_splash);

		try{
			// The progress spinner is made square at 12/72 of the screen width, e.g. 1080 px wide
			// gives 180 x 180 px.
			ViewGroup.LayoutParams layoutParams = findViewById(R.id.progress_bar).getLayoutParams();
			layoutParams.height = metrics.widthPixels * 12 / 72;
			layoutParams.width = metrics.widthPixels * 12 / 72;
			findViewById(R.id.progress_bar).setLayoutParams(layoutParams);
		}catch (Exception e){
		}

		((TextView) findViewById(R.id.txt_splash_1)).setTextSize(metrics.widthPixels / 13.0F / 4.0F * 2.0F * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9.0F / 16.0F);
		((TextView) findViewById(R.id.txt_splash_2)).setTextSize(metrics.widthPixels / 13.0F / 6.0F * 2.0F * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9.0F / 16.0F);
		// Text sizes scale with width divided by density and Constants.bufferSize, and the
		// trailing height/width times 9/16 term equals 1 on a 16:9 screen, so taller screens get
		// proportionally larger text.
		description1Text.setTextSize(metrics.widthPixels / 13.0F / 4.0F * 3.0F / 2.0F * 24.0F / 22.0F * Constants.bufferSize / metrics.densityDpi * screenHeight / screenWidth * 9.0F / 16.0F);
		((TextView) findViewById(R.id.txt_login_button_first_over)).setTextSize(metrics.widthPixels / 13 * 4 / 12 * Constants.bufferSize / metrics.densityDpi * screenHeight / screenWidth * 9 / 16);
		description2Text.setTextSize(metrics.widthPixels / 13.0F / 4.0F * 46.0F / 42.0F * Constants.bufferSize / metrics.densityDpi * screenHeight / screenWidth * 9.0F / 16.0F);
		description3Text.setTextSize(metrics.widthPixels / 13.0F / 4.0F * 41.0F / 42.0F * Constants.bufferSize / metrics.densityDpi * screenHeight / screenWidth * 9.0F / 16.0F);
		// Integer arithmetic truncates at every step: for 1080 px width, 1080/13 = 83, /4 = 20, *3
		// = 60, /2 = 30, *26 = 780, /34 = 22, before the buffer, density and aspect factors.
		welcomeText.setTextSize(metrics.widthPixels / 13 / 4 * 3 / 2 * 26 / 34 * Constants.bufferSize / metrics.densityDpi * screenHeight / screenWidth * 9 / 16);
		((TextView) findViewById(R.id.txt_start_first)).setTextSize(metrics.widthPixels / 11 / 4 * Constants.bufferSize / metrics.densityDpi * screenHeight / screenWidth * 9 / 16);

        // The visible login overlay drives the hidden Facebook button: the first tap locks further
        // taps, records where the login started and runs onStartClick; outside a finished or
        // disabled tutorial the lock stays until onResume or back releases it.
        loginOverButton.setSoundEffectsEnabled(false);
        loginOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isStartClickLocked) {
                    isStartClickLocked = true;
                    if (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                            || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF) {
						PreferencesStore.setLoginStartPlaceDescription("menu_loading",SplashActivity.this);
						onStartClick();
					}
                }
            }
        });

		// The close-help button is sized to an eighth of the width, e.g. 135 px on a 1080 px
		// screen, then hidden until showHelp reveals it.
		try{
			ViewGroup.LayoutParams layoutParams = closeHelpButton.getLayoutParams();
			layoutParams.height = metrics.widthPixels / 8;
			layoutParams.width = metrics.widthPixels / 8;
			closeHelpButton.setLayoutParams(layoutParams);
		}catch (Exception e){
		}
        (closeHelpButton).setVisibility(View.GONE);
		try{
			// The main coin icon is square at 1/11 of the width; the other two are 1/17 wide and
			// 1/15 tall, e.g. 63 by 72 px on a 1080 px screen.
			ViewGroup.LayoutParams layoutParams = coinAnimationContainer.getLayoutParams();
			layoutParams.height = metrics.widthPixels / 11;
			layoutParams.width = metrics.widthPixels / 11;
			coinAnimationContainer.setLayoutParams(layoutParams);
		}catch (Exception e){
		}


		try{
			ViewGroup.LayoutParams layoutParams = coinAnimationContainer2.getLayoutParams();
			layoutParams.height = metrics.widthPixels / 15;
			layoutParams.width = metrics.widthPixels / 17;
			coinAnimationContainer2.setLayoutParams(layoutParams);
		}catch (Exception e){
		}
		try{
			ViewGroup.LayoutParams layoutParams = coinAnimationContainer3.getLayoutParams();
			layoutParams.height = metrics.widthPixels / 15;
			layoutParams.width = metrics.widthPixels / 17;
			coinAnimationContainer3.setLayoutParams(layoutParams);
		}catch (Exception e){
		}

        // A user without a positive guest id gets one registered in the background as soon as the
        // screen opens, provided the network is reachable.
        if (PreferencesStore.getGuestId(SplashActivity.this) <= 0 && AppUtils.hasInternetAccess(SplashActivity.this)) {
            isFetchingGuest = true;

			new UserApi(this).registerUser(new RangeListener() {
				@Override
				public void onRangeSet(int guestId, int coins) {
					isFetchingGuest = false;
					// guestId is the guest number shown after the guest label.
					profileName.setText(getString(R.string.name_guest) + guestId);
					// Shows the starting coin balance returned with the new guest id.
					coinsText.setText("" + coins);
					// Once registered, the current day's common info is requested with the new
					// identity.
					logLaunchDate();
					// guestId <= 0 leaves the splash cover and the menu lock as they are.
					if(guestId>0){
						try {
							(findViewById(R.id.splash_container)).setVisibility(View.GONE);
							isMenuEnabled = true;
							tryShowStartupDialogs(false, false);
						} catch (Exception e) {
						}
					}
				}
			});
        }
        // The start button lets a user continue without Facebook: with network it switches to the
        // main layout and ensures a guest account exists; without it, a dialog whose retry clicks
        // this button again is shown.
        btnStartFirst.setSoundEffectsEnabled(false);
        btnStartFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isStartClickLocked) {
                    isStartClickLocked = true;
					if (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
                            || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF) {
                        soundPlayer.playClick();
                        if (AppUtils.hasInternetAccess(SplashActivity.this)) {
                            splashLayout.setVisibility(View.VISIBLE);
                            noFbLayout.setVisibility(View.GONE);
                            // Setting this flag lets refreshProfile register a guest later if the
                            // first attempt failed, since that path requires the user to have
                            // passed the start screen.
                            isLoggedToFacebook = true;

                            // Marks the layout side of markReady, so server sync runs once profile
                            // data has also arrived.
                            markReady(false, true);
                            // Registers again only when no positive guest id exists and either no
                            // request is in flight, the last send is over 5000 ms old, or the
                            // clock went backwards; e.g. a request sent 3 s ago and still pending
                            // is not repeated.
                            if ((!isFetchingGuest || ((System.currentTimeMillis() - PreferencesStore.getLastTimeRegisterSend(SplashActivity.this)) > 5000) || (System.currentTimeMillis() < PreferencesStore.getLastTimeRegisterSend(SplashActivity.this))) && PreferencesStore.getGuestId(SplashActivity.this) <= 0) {
                                (findViewById(R.id.splash_container)).setVisibility(View.VISIBLE);
								startGuestTimeout();
                                isMenuEnabled = false;
                                isFetchingGuest = true;
                                new UserApi(SplashActivity.this).registerUser(new RangeListener() {
                                    @Override
                                    public void onRangeSet(int guestId, int coins) {
                                        isFetchingGuest = false;
                                        profileName.setText(getString(R.string.name_guest) + guestId);
                                        coinsText.setText("" + coins);
                                        logLaunchDate();
                                        if(guestId>0){
											try {
												(findViewById(R.id.splash_container)).setVisibility(View.GONE);
												isMenuEnabled = true;
												tryShowStartupDialogs(false, false);
											} catch (Exception e) {
											}
										}
                                    }
                                });
                            }
                            // Sets the start latch of tryShowStartupDialogs whether or not a
                            // registration was started.
                            tryShowStartupDialogs(false, true);
                        } else {
                            isNoInternetShown = true;
                            DialogHelper.showInternetDialog(SplashActivity.this, getString(R.string.dialog_no_internet), getString(R.string.dialog_please_check), new StartStopListener() {
                                @Override
                                public void onStart() {
                                    isNoInternetShown = false;
                                    isStartClickLocked = false;
                                    // After the dialog's retry releases the lock, the same button
                                    // click is replayed so the whole start check runs again.
                                    btnStartFirst.callOnClick();
                                }

                                @Override
                                public void onStop() {
                                    isNoInternetShown = false;
                                    isStartClickLocked = false;
                                }
                            }, 1);
                        }
                    }
                }
            }
        });
        // No current Facebook profile or a negative stored Facebook id shows the start/login
        // layout; otherwise the main layout is shown and both latches for the logged-in state are
        // set.
        if (Profile.getCurrentProfile() == null || PreferencesStore.getFbId(SplashActivity.this) < 0) {
            splashLayout.setVisibility(View.GONE);
            noFbLayout.setVisibility(View.VISIBLE);
            isLoggedToFacebook = false;
        } else {
            splashLayout.setVisibility(View.VISIBLE);
            noFbLayout.setVisibility(View.GONE);
            isLoggedToFacebook = true;
            markReady(false, true);
            tryShowStartupDialogs(false, true);
        }
        // The calendar card is built once here; the today card is rebuilt on each onResume because
        // the date can change.
        setupCalendarCard();
	}

	/**
	 * Without network, shows a dialog whose retry records the login origin and calls this method
	 * again; with network, clicks the hidden Facebook LoginButton, which starts the login flow
	 * handled by facebookCallbackManager.
	 */
	public void onStartClick(){
		soundPlayer.playClick();
		if(!AppUtils.hasInternetAccess(this)){
			isNoInternetShown = true;
			DialogHelper.showInternetDialog(this, getString(R.string.dialog_no_internet), getString(R.string.dialog_please_check), new StartStopListener() {
				@Override
				public void onStart() {
					isNoInternetShown = false;
					isStartClickLocked = false;
					try {
						PreferencesStore.setLoginStartPlaceDescription("menu_loading",SplashActivity.this);
						onStartClick();
					} catch (Exception e) {
					}
				}

				@Override
				public void onStop() {
					isNoInternetShown = false;
					isStartClickLocked = false;
				}
			}, 1);
		}
		else
			loginButtonFirst.callOnClick();
	}

	/**
	 * Sends the corrected current date as yyyy-MM-dd to requestCommonInfo with no listeners; month
	 * and day get a leading zero when they have one digit, e.g. month index 2 and day 7 give "03"
	 * and "07".
	 */
	private void logLaunchDate(){
		long currentDayStart = System.currentTimeMillis()  - PreferencesStore.getTimerCorrection(SplashActivity.this);
		String needZeroMonth = "";
		// monthOf is zero-based here, which is why 1 is added before measuring and printing it.
		if(("" + (AppUtils.monthOf(currentDayStart) + 1)).length() <2 )needZeroMonth = "0";
		String needZeroDay = "";
		if(("" + (AppUtils.dayOfMonth(currentDayStart))).length() <2 )needZeroDay = "0";
		new UserApi(this).requestCommonInfo(AppUtils.yearOf(currentDayStart)+"-"+needZeroMonth+(AppUtils.monthOf(currentDayStart) + 1)+"-"+needZeroDay+ AppUtils.dayOfMonth(currentDayStart),null,null);
	}

	/**
	 * Each call first sets the latches it carries, and nothing else happens until both are set. A
	 * pass then checks, in order, the tutorial, app update, rate, share and invite popups; the
	 * first one shown marks the app inactive and returns. SudokuApplication's active flag acts as
	 * a once-per-activation switch: it is cleared at the end of every pass and only set again in
	 * onCreate or when onResume returns from the background.
	 */
	private void tryShowStartupDialogs(boolean isServerDataUpdate, boolean isInProgressReady){
		if(isInProgressReady)
			isStartReady = true;
		if(isServerDataUpdate)
			isResultReady = true;
		if(isStartReady && isResultReady){
			long currentDayStart = System.currentTimeMillis()  - PreferencesStore.getTimerCorrection(SplashActivity.this);
			if(!Constants.debugMode) {
				// For a user still at tutorial OFF without award 0, the tutorial is either
				// started, which blocks the other popups via isDialogPending, or marked finished
				// when the common help was already completed elsewhere.
				if (isMenuEnabled
						&& PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF
						&& !PreferencesStore.isAwardGot(SplashActivity.this, 0)) {
					if (!PreferencesStore.isCommonHelpFinished(SplashActivity.this)) {
						isDialogPending = true;
						showHelp();
					} else {
						PreferencesStore.setHelpStep(this, Constants.TutorialStep.FINISH);
					}
				}
				// An award dialog on screen or an already-consumed activation stops the pass
				// before any marketing popup is considered.
				if(isPopupShowing || !SudokuApplication.getActive()){
					return;
				}
				if (!isDialogPending && isMenuEnabled && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH
						|| PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
					// The update prompt is considered at most once per 24 h of corrected time;
					// e.g. installed version code 40 against 41 from the server shows it, and the
					// timestamp is saved first so the next check waits a full day.
					if (PreferencesStore.getLastTimeUpdateDialog(this) + 86400000L < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(this)) {
						PackageManager manager = this.getPackageManager();
						PackageInfo info = null;
						int versionCode = 0;
						try {
							info = manager.getPackageInfo(this.getPackageName(), 0);
							versionCode = info.versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						// A version code of 0 means the package lookup failed, so no update prompt
						// is shown in that case.
						if (versionCode != 0 && versionCode < PreferencesStore.getAppVersionCodeFromServer(SplashActivity.this)) {
							PreferencesStore.setLastTimeUpdateDialog(this, System.currentTimeMillis() - PreferencesStore.getTimerCorrection(this));
							isDialogPending = true;
							DialogHelper.createExitSecondDialog(SplashActivity.this, 0, new StartStopListener() {
								@Override
								public void onStart() {
									final String appPackageName = getPackageName();
									// Confirming opens the app's store page through the market
									// scheme.
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + appPackageName)));
								}

								@Override
								public void onStop() {

								}
							}, "UPDATE APPLICATION", "New " + getString(R.string.app_name) + " version is available \n on Google Play. Do you want to update it?");
						}
					}
					if (isDialogPending) {
						SudokuApplication.setActive(false);
						return;
					}
					// The rate popup needs three things: the configured number of days since first
					// start has passed, the rate campaign is active, and the configured days since
					// the last rate popup have passed; e.g. first start on day 0 with a 3-day
					// delay makes it eligible from day 3.
					if (PreferencesStore.getFirstStartTime(SplashActivity.this) - PreferencesStore.getTimerCorrection(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBeforeFirstRatePopup(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)
							&& PreferencesStore.isSaleRatePopupActive(SplashActivity.this) &&
							PreferencesStore.getLastTimeRateDialog(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBetweenRatePopups(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)) {
						// The rate timestamp is saved even when award 1 is already owned, so
						// owners of that award also use up the interval without seeing the popup.
						PreferencesStore.setLastTimeRateDialog(SplashActivity.this, System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this));
						if (!PreferencesStore.isAwardGot(SplashActivity.this, 1)) {
							if (rateDialog != null)
								try {
									rateDialog.dismiss();
								} catch (Exception e) {
								}
							isDialogPending = true;
							// Accepting opens the store page and, unless award 1 was already
							// granted, shows the award dialog 2 s later, or queues it when another
							// award dialog is up.
							rateDialog = DialogHelper.showPaidDialog(SplashActivity.this, 1, "RATE US 5 STARS", "Do you like playing", getString(R.string.app_name) + "?", "Rate us 5 stars and get ", PreferencesStore.getAwardsCoast(SplashActivity.this, 2), new ShowHideListener() {
								@Override
								public void onShow() {
									if (!PreferencesStore.isAwardGot(SplashActivity.this, 1)) {
										final String appPackageName = getPackageName();
										startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse("market://details?id=" + appPackageName)));
										if (isPopupShowing) {
											queuePopup("Rate Us", 1, 1);
										} else {
											isPopupShowing = true;
											Handler handler = new Handler();
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													try {
														if (!PreferencesStore.isAwardGot(SplashActivity.this, 1))
															DialogHelper.createDialog(SplashActivity.this, "Rate Us", 1, 1);
													} catch (Exception e) {
													}
												}
											}, 2000);
										}
									}
								}

								@Override
								public void onHide() {

								}
							});
						}
					}
					if (isDialogPending) {
						SudokuApplication.setActive(false);
						return;
					}

					// Users without a Facebook profile get a login-for-reward popup tagged as
					// coming from the share popup; logged-in users get the paid share popup
					// instead. Both use the same day-interval rules as the rate popup.
					if (Profile.getCurrentProfile() == null || PreferencesStore.getFbId(SplashActivity.this) < 0) {
						if (PreferencesStore.getFirstStartTime(SplashActivity.this) - PreferencesStore.getTimerCorrection(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBeforeFirstSharePopup(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)
								&& PreferencesStore.isSaleSharePopupActive(SplashActivity.this) &&
								PreferencesStore.getLastTimeShareDialog(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBetweenSharePopups(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)) {
							if (rateDialog != null)
								try {
									rateDialog.dismiss();
								} catch (Exception e) {
								}
							if (shareDialog != null)
								try {
									shareDialog.dismiss();
								} catch (Exception e) {
								}
							PreferencesStore.setLastTimeShareDialog(SplashActivity.this, System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this));
							isDialogPending = true;
							PreferencesStore.setLoginStartPlaceDescription("menu_daily_login_for_share_popup",SplashActivity.this);
							shareDialog = DialogHelper.createLoginRewardDialog(SplashActivity.this, 0, new StartStopListener() {
								@Override
								public void onStart() {
									// Records that the user started a login from this popup, so
									// the next onResume clears this flag instead of reactivating
									// the popup pass.
									isLoginDialogPending = true;
								}

								@Override
								public void onStop() {

								}
							});
						}
					} else if (PreferencesStore.getFirstStartTime(SplashActivity.this) - PreferencesStore.getTimerCorrection(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBeforeFirstSharePopup(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)
							&& PreferencesStore.isSaleSharePopupActive(SplashActivity.this) &&
							PreferencesStore.getLastTimeShareDialog(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBetweenSharePopups(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)) {
						if (rateDialog != null)
							try {
								rateDialog.dismiss();
							} catch (Exception e) {
							}
						if (shareDialog != null)
							try {
								shareDialog.dismiss();
							} catch (Exception e) {
							}
						PreferencesStore.setLastTimeShareDialog(SplashActivity.this, System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this));
						isDialogPending = true;
						shareDialog = DialogHelper.createPaidPuzzleDialog(SplashActivity.this, "SHARE US ON FACEBOOK", "Do you want to share ", getString(R.string.app_name) + "?", "Share us on facebook ", PreferencesStore.getShareAppCoast(SplashActivity.this), new VoidCallback() {
							@Override
							public void onDone() {
								// Confirming the paid share dialog posts the app link; onAppShared
								// grants the reward afterwards.
								FacebookShareHelper.shareAppLink(SplashActivity.this);
							}
						});
					}
					if (isDialogPending) {
						SudokuApplication.setActive(false);
						return;
					}



					// Logged-in users with at least the configured number of invitable friends get
					// the invite popup when its interval has passed, or, with the each-session
					// option on, again on every activation within 24 h of the last showing.
					if (Profile.getCurrentProfile() != null && PreferencesStore.getFbId(SplashActivity.this) >= 0) {
						if (PreferencesStore.getFirstStartTime(SplashActivity.this) - PreferencesStore.getTimerCorrection(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBeforeFirstInvitePopup(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)
								&& PreferencesStore.isSaleInvitePopupActive(SplashActivity.this) && PreferencesStore.getFbInvitableFriendsCount(SplashActivity.this) >= PreferencesStore.getFriendsToInviteForAwardCount(this)) {
							boolean isDelayedPopupNeeded = PreferencesStore.getLastTimeInviteFriendsDialog(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBetweenInvitePopups(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this);
							isDelayedPopupNeeded = isDelayedPopupNeeded || (!isDelayedPopupNeeded && PreferencesStore.getShowInviteEachSessionPopup(this) && PreferencesStore.getLastTimeInviteFriendsDialog(this) + 86400000L > System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this));
							if (isDelayedPopupNeeded) {
								if (inviteDialog != null)
									try {
										inviteDialog.dismiss();
									} catch (Exception e) {
									}
								if (rateDialog != null)
									try {
										rateDialog.dismiss();
									} catch (Exception e) {
									}
								if (shareDialog != null)
									try {
										shareDialog.dismiss();
									} catch (Exception e) {
									}

								// The invite timestamp is refreshed only when it is at least 23 h
								// 59 m 59 s old, so the each-session window stays anchored at the
								// first showing; e.g. shown at 10:00, it keeps reappearing until
								// 10:00 the next day.
								if (PreferencesStore.getLastTimeInviteFriendsDialog(SplashActivity.this) + 86400000L < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this) + 1000)
									PreferencesStore.setLastTimeInviteFriendsDialog(SplashActivity.this, System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this));
								SudokuApplication.setActive(false);
								// This branch marks the app inactive directly instead of setting
								// isDialogPending, so the pass ends here with the invite dialog
								// shown.
								inviteDialog = new DialogHelper(SplashActivity.this).showInviteDialog(this, 1, "");
							}
						}
					}else{
						// Without a Facebook profile, the invite slot offers a Facebook login
						// instead, limited by its own login-against-invite timestamp and the
						// invite interval.
						if (PreferencesStore.getFirstStartTime(SplashActivity.this) - PreferencesStore.getTimerCorrection(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBeforeFirstInvitePopup(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)
								&& PreferencesStore.isSaleInvitePopupActive(SplashActivity.this)
								&& PreferencesStore.getLastTimeLoginFbAgainstInviteDialog(SplashActivity.this) + 86400000L * PreferencesStore.getDaysBetweenInvitePopups(SplashActivity.this) < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)){
							if (inviteDialog != null)
								try {
									inviteDialog.dismiss();
								} catch (Exception e) {
								}
							if (rateDialog != null)
								try {
									rateDialog.dismiss();
								} catch (Exception e) {
								}
							if (shareDialog != null)
								try {
									shareDialog.dismiss();
								} catch (Exception e) {
								}

							PreferencesStore.setLastTimeLoginFbAgainstInviteDialog(this, System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this));
							if (PreferencesStore.getLastTimeInviteFriendsDialog(SplashActivity.this) + 86400000L < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this) + 1000)
								PreferencesStore.setLastTimeInviteFriendsDialog(SplashActivity.this, System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this));
							isDialogPending = true;
							PreferencesStore.setLoginStartPlaceDescription("menu_daily_login_for_invite_popup",SplashActivity.this);
							inviteDialog = DialogHelper.createLoginRewardDialog(SplashActivity.this, 0, null);
						}
					}
				}

			}
			// Clearing the active flag after every completed pass is what limits the popup checks
			// to one pass per activation.
			SudokuApplication.setActive(false);

		}
	}


	/**
	 * Stores an award (title, award id, dialog type) in the award database so showQueuedAwards can
	 * show it after the current dialog; the database is only open between onStart and onStop.
	 */
	private void queuePopup(String value, int key,int type) {
		LabeledValue item = new LabeledValue(value, key,type);
		notificationQueue.insertAward(item);
	}

    /**
     * Sets isCoinsLoading so refreshProfile and the user-info callback do not overwrite the
     * counter mid-animation; the starting balance comes from switchProfile for the Facebook id or
     * the default profile, and the animation then adds the reward on top.
     */
    public void loadCoins(final int coins) {
        isCoinsLoading = true;
        Profile profile = Profile.getCurrentProfile();
        int current = 0;
        if (profile == null) {
			current = new AppUtils().switchProfile("default_user_new_new", SplashActivity.this, coinsLoadListener);
        } else {
            current = new AppUtils().switchProfile(profile.getId(), SplashActivity.this, coinsLoadListener);
        }
        animateCoins(coins, current);

    }

	/**
	 * Counts up in five steps at 700, 1000, 1300, 1700 and 2000 ms, adding 1/5 to 5/5 of the
	 * reward with integer division; e.g. basis 100 and 50 coins show 110, 120, 130, 140, 150, and
	 * 7 coins show 101, 102, 104, 105, 107.
	 */
	private void animateCoins(int allCoins,final int basis){
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					coinsText.setText("" + (basis + allCoins / 5));
				} catch (Exception e) {
				}
			}
		}, 700);

		Handler handler1 = new Handler();
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					coinsText.setText("" + (basis + allCoins * 2 / 5));
				} catch (Exception e) {
				}
			}
		}, 1000);
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					coinsText.setText("" + (basis + allCoins * 3 / 5));
				} catch (Exception e) {
				}
			}
		}, 1300);
		Handler handler3 = new Handler();
		handler3.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					coinsText.setText("" + (basis + allCoins * 4 / 5));
				} catch (Exception e) {
				}
			}
		}, 1700);
		Handler handler4 = new Handler();
		handler4.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the final step clears the loading and invite flags and saves the new
					// balance, so an interrupted animation leaves the stored coins unchanged.
					isCoinsLoading = false;
					coinsText.setText("" + (basis + allCoins));
					isInviteRewardPending = false;
					PreferencesStore.setCoins(basis + allCoins, SplashActivity.this);
				} catch (Exception e) {
				}
			}
		}, 2000);
	}

	/**
	 * Runs once both markReady latches are set. Closes the 1800 sale if it is currently running by
	 * moving its begin to its end (stored in seconds, hence the factor 1000), shows a stored
	 * weekly place or asks the server for one, shows the invited-friends bonus and applies today's
	 * invited puzzle indexes.
	 */
	private void syncServerData(){
		long currentDayStart = System.currentTimeMillis()  - PreferencesStore.getTimerCorrection(SplashActivity.this);
		if(PreferencesStore.getSale1800BeginTime(this) * 1000L < currentDayStart && PreferencesStore.getSale1800EndTime(this) * 1000L > currentDayStart){
			PreferencesStore.setSale1800BeginTime(this, PreferencesStore.getSale1800EndTime(this));
		}

		// A place stored earlier is shown once and then reset to -1, so the server request only
		// happens when no stored place is pending.
		if(PreferencesStore.getLastWeeklyPlaceToShowDialog(this) > 0){
			showWeeklyPlaces(PreferencesStore.getLastWeeklyPlaceToShowDialog(this));
			PreferencesStore.setLastWeeklyPlaceToShowDialog(this,-1);
		}
		else {
			new UserApi(SplashActivity.this).requestWeeklyPlace(new IntListListener() {
				@Override
				public void onIndicesSelected(int place, ArrayList<Integer> indices) {
					if(place>0){
						showWeeklyPlaces(place);
					}
				}
			});
		}
		new UserApi(SplashActivity.this).requestInvitedBonus(new StringListListener() {
			@Override
			public void onItemsSelected(int totalCoins, ArrayList<String> names) {
				if(totalCoins>0) {
					DialogHelper.showInvitedJoinedDialog(SplashActivity.this, totalCoins, names);
					// After friends joined through invites, the friends-list timestamp is zeroed
					// so loadInvitableFriends refetches on its next run.
					PreferencesStore.setLastTimeInvitableFriendsListUpdated(SplashActivity.this, 0L);
				}
			}
		});
		new UserApi(this).requestInvitedToday(new JsonListener() {
			@Override
			public void onJsonLoaded(JSONArray puzzleIds) {
				AppUtils.applyUserIndexes(puzzleIds, SplashActivity.this);
			}
		});
	}

	/**
	 * Takes entries from the end of the award queue, deleting each from the database; entries
	 * whose award is already owned are skipped, and the first unowned one gets its coins, dialog
	 * and achievement flag before the loop stops, leaving the rest queued.
	 */
	public void showQueuedAwards(boolean isPopupShowing) {
		this.isPopupShowing = isPopupShowing;
		if (notificationQueue.getCount() > 0) {
			ArrayList<LabeledValue> queued = notificationQueue.getAllAwards();
			boolean isShown = false;
			while (queued.size() > 0 && !isShown) {
				LabeledValue item = queued.get(queued.size() - 1);
				notificationQueue.deleteAward(Integer.valueOf(item.getValue()));
				if (PreferencesStore.isAwardGot(this, item.getValue())) {
					queued.remove(queued.size() - 1);
					continue;
				}
				// Award costs are looked up one index above the award id, the same offset every
				// award path in this class uses.
				loadCoins(PreferencesStore.getAwardsCoast(this, item.getValue() + 1));
				DialogHelper.createDialog(this, item.getTitle(), item.getValue(), 1);
				unlockAchievementAndSave(item.getValue());
				isShown = true;
			}
		}
	}

	/**
	 * Lets dialogs and other code mark an in-app navigation so the next onPause does not set
	 * resumedFromPause.
	 */
	public void markOpeningActivity() {
		isOpeningActivity = true;
	}

	/**
	 * Starts the tutorial: the menu is disabled, scrolled to the top, the start is reported, the
	 * overlay and close button appear and the step becomes STEP_NEW_1.
	 */
	private void showHelp() {
		disableMenu();
		PreferencesStore.markFirstMenuHelpShown(this);
		((ScrollView) findViewById(R.id.scroll_view)).fullScroll(View.FOCUS_UP);
		new UserApi(this).sendHelpStarted();
		findViewById(R.id.help_step_1).setVisibility(View.VISIBLE);
		closeHelpButton.setVisibility(View.VISIBLE);
		PreferencesStore.setHelpStep(this, Constants.TutorialStep.STEP_NEW_1);
		ImageView helpImage = (ImageView) findViewById(R.id.img_help_step_1);
		// Four frames of 250 and 400 ms make one 1300 ms loop; with one-shot off the highlight
		// keeps blinking until the overlay is hidden.
		AnimationDrawable blinkAnimation = new AnimationDrawable();
		blinkAnimation.setOneShot(false);
		blinkAnimation.addFrame(getApplicationContext().getResources().getDrawable(ResourceIds.getDrawableId(getApplicationContext(), "help_step1_selector")), 250);
		blinkAnimation.addFrame(getApplicationContext().getResources().getDrawable(ResourceIds.getDrawableId(getApplicationContext(), "help_step1_selector_invisible")), 400);
		blinkAnimation.addFrame(getApplicationContext().getResources().getDrawable(ResourceIds.getDrawableId(getApplicationContext(), "help_step1_selector")), 250);
		blinkAnimation.addFrame(getApplicationContext().getResources().getDrawable(ResourceIds.getDrawableId(getApplicationContext(), "help_step1_selector_invisible")), 400);
		helpImage.setImageDrawable(blinkAnimation);
		blinkAnimation.start();
	}

	/**
	 * Refreshes the day's puzzle data: the stored time is either re-verified by TimeUpdateService
	 * or set to the corrected clock, a new day fetches the puzzle, extends the archive and checks
	 * bonus puzzles, and common info is always requested afterwards.
	 */
	private void syncDailyPuzzles(){
		if (PreferencesStore.isTimerNeedToUpdate(this)) {
			startService(new Intent(this, TimeUpdateService.class));
		} else {
			PreferencesStore.setTimerLastActualTime(System.currentTimeMillis() - PreferencesStore.getTimerCorrection(this), this);
		}
		final long currentDayStart = PreferencesStore.getTimerLastActualTime(this);
		String needZeroMonth = "";
		String needZeroDay = "";
		if (("" + (AppUtils.monthOf(currentDayStart) + 1)).length() < 2)
			needZeroMonth = "0";
		if (("" + AppUtils.dayOfMonth(currentDayStart)).length() < 2)
			needZeroDay = "0";
		// A last-refreshed time earlier than the current time triggers the fetch; DailyPuzzleTask
		// moves that time forward only after a valid response.
		if (PreferencesStore.getLastRefreshedCrosswordTime(this) < currentDayStart) {
			String puzzleUrl = Constants.dataUrl + "?date=" + AppUtils.yearOf(currentDayStart) + "-" + needZeroMonth + (AppUtils.monthOf(currentDayStart) + 1) + "-" + needZeroDay + AppUtils.dayOfMonth(currentDayStart);
			new DailyPuzzleTask().execute(new String[]{puzzleUrl, "" + currentDayStart});
			PreferencesStore.getTimerLastActualTime(this);
			// Archive rows are written to the database off the main thread; generateArchive's own
			// flag drops overlapping runs.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						generateArchive(System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this));
					} catch (Exception e) {
					}
				}
			}).start();
			new BonusCheckTask().execute(new String[0]);
		}
		// The prefixes are copied into final locals so the anonymous listener below can reuse
		// them.
		final String monthPrefix = needZeroMonth;
		final String dayPrefix = needZeroDay;
		// Both listeners refresh the progress list and bonus milestones; the second one first
		// repeats the same request once, passing null as its last listener so it does not chain
		// again.
		new UserApi(this).requestCommonInfo(AppUtils.yearOf(currentDayStart) + "-" + needZeroMonth + (AppUtils.monthOf(currentDayStart) + 1) + "-" + needZeroDay + AppUtils.dayOfMonth(currentDayStart), new ActionListener() {
			@Override
			public void onAction() {
				updateProgressList();
				checkBonusMilestones();
			}
		}, new ActionListener() {
			@Override
			public void onAction() {
				new UserApi(SplashActivity.this).requestCommonInfo(AppUtils.yearOf(currentDayStart) + "-" + monthPrefix + (AppUtils.monthOf(currentDayStart) + 1) + "-" + dayPrefix + AppUtils.dayOfMonth(currentDayStart), new ActionListener() {
					@Override
					public void onAction() {
						updateProgressList();
						checkBonusMilestones();
					}
				}, null);
			}
		});
	}

	/**
	 * Maps completed bonus puzzles to awards 39 to 44 at 1, 5, 10, 15, 20 and 25. When an award
	 * dialog is up, the first qualifying award is queued and the rest wait for a later call; e.g.
	 * 7 bonus puzzles with nothing owned shows award 39 and queues award 40.
	 */
	private void checkBonusMilestones() {
		int count = PreferencesStore.getCountCrosswordsFinishedBonus(SplashActivity.this);
		if (count >= 1 && !PreferencesStore.isAwardGot(SplashActivity.this, 39)) {
			if (isPopupShowing) {
				queuePopup(Constants.awards.get(39).getTitle(), 39, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 40));
			DialogHelper.createDialog(SplashActivity.this, Constants.awards.get(39).getTitle(), 39, 1);
			unlockAchievementAndSave(39);
		}
		if (count >= 5 && !PreferencesStore.isAwardGot(SplashActivity.this, 40)) {
			if (isPopupShowing) {
				queuePopup(Constants.awards.get(40).getTitle(), 40, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 41));
			DialogHelper.createDialog(SplashActivity.this, Constants.awards.get(40).getTitle(), 40, 1);
			unlockAchievementAndSave(40);
		}
		if (count >= 10 && !PreferencesStore.isAwardGot(SplashActivity.this, 41)) {
			if (isPopupShowing) {
				queuePopup(Constants.awards.get(41).getTitle(), 41, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 42));
			DialogHelper.createDialog(SplashActivity.this, Constants.awards.get(41).getTitle(), 41, 1);
			unlockAchievementAndSave(41);
		}
		if (count >= 15 && !PreferencesStore.isAwardGot(SplashActivity.this, 42)) {
			if (isPopupShowing) {
				queuePopup(Constants.awards.get(42).getTitle(), 42, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 43));
			DialogHelper.createDialog(SplashActivity.this, Constants.awards.get(42).getTitle(), 42, 1);
			unlockAchievementAndSave(42);
		}
		if (count >= 20 && !PreferencesStore.isAwardGot(SplashActivity.this, 43)) {
			if (isPopupShowing) {
				queuePopup(Constants.awards.get(43).getTitle(), 43, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 44));
			DialogHelper.createDialog(SplashActivity.this, Constants.awards.get(43).getTitle(), 43, 1);
			unlockAchievementAndSave(43);
		}
		if (count >= 25 && !PreferencesStore.isAwardGot(SplashActivity.this, 44)) {
			if (isPopupShowing)
				queuePopup(Constants.awards.get(44).getTitle(), 44, 1);
			else {
				isPopupShowing = true;
				loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 45));
				DialogHelper.createDialog(SplashActivity.this, Constants.awards.get(44).getTitle(), 44, 1);
				unlockAchievementAndSave(44);
			}
		}


	}

	/**
	 * Guards generateArchive against overlapping runs; the finally block always clears it.
	 */
	private boolean isGeneratingArchive = false;
	/**
	 * True while the progress list is in clear mode, toggled by the clear button; a new
	 * ArchiveAdapter receives it and onResume resets it.
	 */
	private boolean isClearingProgress = false;

	/**
	 * Writes one archive row per day starting at the day after the last saved one, until a day's
	 * start plus releaseOffset passes the given time, then moves the saved time forward by the
	 * number of rows; e.g. last saved at epochStart + 10 days with three days due inserts ids 10
	 * to 12 and adds 3 days.
	 */
	private void generateArchive(long currentInProgressDate){
		if(!isGeneratingArchive){
			isGeneratingArchive = true;
			PuzzleDatabase puzzleDatabase = new PuzzleDatabase(SplashActivity.this);
			int lastGeneratedPuzzleId = 0;
			try{
				long lastGeneratedStartTime = PreferencesStore.getLastSavedCrosswordTime(SplashActivity.this);
				if(lastGeneratedStartTime > Constants.epochStart){
					// The day index is whole days since Constants.epochStart, and it is also the
					// row id.
					lastGeneratedPuzzleId = (int)((lastGeneratedStartTime - Constants.epochStart)/86400000L);
				}
				int generatedCount = 0;
				while(Constants.epochStart + lastGeneratedPuzzleId * 86400000L + Constants.releaseOffset <= currentInProgressDate){
					generatedCount++;
					long currentDayStart = Constants.epochStart + lastGeneratedPuzzleId * 86400000L + Constants.dayKeyOffset;
					// Each row covers exactly one day, with the end 1 ms before the next day
					// starts.
					long currentDayEnd = 86400000L + currentDayStart - 1L;
					String needZeroMonth = "";
					// URL dates are taken at the day start plus Constants.dateOffset.
					if(("" + (AppUtils.monthOf(Constants.dateOffset + currentDayStart)+1)).length() <2 )needZeroMonth = "0";
					String needZeroDay = "";
					if(("" + (AppUtils.dayOfMonth(Constants.dateOffset + currentDayStart))).length() <2 )needZeroDay = "0";

					String puzzleUrl = Constants.dataUrl+"?date="+AppUtils.yearOf(Constants.dateOffset + currentDayStart)+"-"+needZeroMonth+(AppUtils.monthOf(Constants.dateOffset + currentDayStart)+1)+"-"+needZeroDay+ AppUtils.dayOfMonth(Constants.dateOffset + currentDayStart);
					puzzleDatabase.insertPuzzle(new SavedGame(lastGeneratedPuzzleId, "", puzzleUrl, "Description_" + lastGeneratedPuzzleId, currentDayStart, currentDayEnd, 0, false, 0L));
					lastGeneratedPuzzleId++;
				}
				if(generatedCount > 0){
					PreferencesStore.setLastSavedCrosswordTime(generatedCount * 86400000L + lastGeneratedStartTime, SplashActivity.this);
				}
                isGeneratingArchive = false;
			}
			finally {
				// The database is closed even when an insert throws; the exception still leaves
				// this method.
				puzzleDatabase.close();
				isGeneratingArchive = false;
			}
		}
	}

	/**
	 * Reports the Facebook id when one is stored and the active profile is not the default guest
	 * profile, otherwise the guest id.
	 */
	private void sendActiveUser() {
		int userId = PreferencesStore.getFbId(this) >= 0 && !PreferencesStore.getProfileId(this).equals("default_user_new_new") ? PreferencesStore.getFbId(this) : PreferencesStore.getGuestId(this);
		new UserApi(this).sendLastLoginForUser("" + userId);
	}

	/**
	 * Android 5.0 and later show a separate notification icon; older versions use the launcher
	 * icon.
	 */
	private int getNotificationIcon() {
		return Build.VERSION.SDK_INT >= 21 ? R.mipmap.icon_notify : R.mipmap.ic_launcher;
	}

	/**
	 * Uploads the launcher icon with a caption to the user's photos through the Graph API and
	 * shows a toast for start, success and error; the result toast is skipped once the activity is
	 * finishing.
	 */
	public void uploadPicture() {
		GraphRequest.Callback callback = new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (!isFinishing()) {
					if (response.getError() != null) {
						Toast.makeText(SplashActivity.this, "Error uploading picture: " + response.getError(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SplashActivity.this, "Success uploading the picture!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		GraphRequest request = GraphRequest.newUploadPhotoRequest(AccessToken.getCurrentAccessToken(), "me/photos",
				BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), "title2", null, callback);
		Bundle parameters = request.getParameters();
		parameters.putString("caption", "This is a message from CC");
		request.setParameters(parameters);
		request.executeAsync();
		Toast.makeText(this, "Publishing the picture to Facebook...", Toast.LENGTH_SHORT).show();
	}

	private void buildShareBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("name", "Sudoku Wizard");
		bundle.putString("caption", Profile.getCurrentProfile().getName() + " is playing  Sudoku Wizard");
		bundle.putString("description", "description here");
		bundle.putString("link", "http://www.app.example");
		bundle.putString("picture", "http://www.app.example/img/ccl_1200x628.png");
	}

	/**
	 * Only flags the achievement locally; syncAchievements sends flagged ones to Play Games when
	 * the client is connected.
	 */
	public void unlockAchievementAndSave(int achievementId) {
		markAchievementUnlocked(this, achievementId);
	}

	/**
	 * Static so other screens can flag an achievement without holding this activity.
	 */
	public static void markAchievementUnlocked(Context context, int achievementId) {
		PreferencesStore.setGpArchiveAlreadyGot(context, true, achievementId);
	}

	/**
	 * Unlocks the Play Games achievement for local ids 0 to 49, each mapped to one fixed
	 * achievement id; other ids unlock nothing. The local flag is cleared afterwards either way,
	 * so each flagged achievement is sent once.
	 */
	private void unlockGamesAchievement(int achievementId) {
		switch (achievementId) {
			case 0:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQAQ");
				break;
			case 1:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQAg");
				break;
			case 2:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQAw");
				break;
			case 3:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQBA");
				break;
			case 4:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQBQ");
				break;
			case 5:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQBg");
				break;
			case 6:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQBw");
				break;
			case 7:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQCA");
				break;
			case 8:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQCQ");
				break;
			case 9:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQCg");
				break;
			case 10:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQCw");
				break;
			case 11:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQDA");
				break;
            case 12:
                Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQDQ");
                break;
			case 13:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQDg");
				break;
			case 14:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQDw");
				break;
			case 15:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQEA");
				break;
			case 16:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQEQ");
				break;
			case 17:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQEg");
				break;
			case 18:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQEw");
				break;
			case 19:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQFA");
				break;
			case 20:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQFQ");
				break;
			case 21:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQFg");
				break;
			case 22:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQFw");
				break;
			case 23:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQGA");
				break;
			case 24:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQGQ");
				break;
			case 25:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQGg");
				break;
			case 26:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQGw");
				break;
			case 27:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQHA");
				break;
			case 28:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQHQ");
				break;
			case 29:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQHg");
				break;
			case 30:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQHw");
				break;
			case 31:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQIA");
				break;
			case 32:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQIQ");
				break;
			case 33:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQIg");
				break;
			case 34:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQJA");
				break;
			case 35:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQJQ");
				break;
			case 36:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQJg");
				break;
			case 37:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQJw");
				break;
			case 38:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQKQ");
				break;
			case 39:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQKg");
				break;
			case 40:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQKw");
				break;
			case 41:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQLA");
				break;
			case 42:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQLQ");
				break;
			case 43:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQLg");
				break;
			case 44:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQLw");
				break;
			case 45:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQMA");
				break;
			case 46:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQMQ");
				break;
			case 47:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQMg");
				break;
			case 48:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQMw");
				break;
			case 49:
				Games.Achievements.unlock(googleApiClient, "CgkIiLPk-uoeEAIQNA");
				break;
			default:
				break;
		}
		PreferencesStore.setGpArchiveAlreadyGot(SplashActivity.this, false, achievementId);
	}

	/**
	 * Walks all 50 local achievement ids and sends the flagged ones; it runs on connect and on
	 * resume when already connected.
	 */
	private void syncAchievements() {
        for (int i = 0; i < 50; i++) {
            if (PreferencesStore.isGpArchiveAlreadyGot(this, i)) {
                unlockGamesAchievement(i);
            }
        }

	}
	/**
	 * True when the last pause was not caused by opening another screen of the app; onResume then
	 * re-reports the login and reactivates the popup pass.
	 */
	private boolean resumedFromPause;

	/**
	 * Called on resume to follow up on the tutorial run in the game screen. A finished tutorial
	 * only hides the overlay; STEP7 or STEP8 ends the tutorial, re-enables the menu and grants
	 * award 0 once, queued if another award dialog is up.
	 */
	public void checkTutorialFinished() {
		if (PreferencesStore.getHelpStep(this) == Constants.TutorialStep.FINISH) {
			try {
				findViewById(R.id.help_step_1).setVisibility(View.GONE);
				closeHelpButton.setVisibility(View.GONE);
				if (PreferencesStore.getGuestId(this) + PreferencesStore.getFbId(this) > 0) {
					PreferencesStore.isAwardGot(this, 0);
				}
			} catch (Exception e) {
			}
		}
		if (PreferencesStore.getHelpStep(this) == Constants.TutorialStep.STEP8 || PreferencesStore.getHelpStep(this) == Constants.TutorialStep.STEP7) {
			try {
				findViewById(R.id.help_step_1).setVisibility(View.GONE);
				closeHelpButton.setVisibility(View.GONE);
			} catch (Exception e) {
			}
			enableMenu();
			PreferencesStore.setHelpStep(this, Constants.TutorialStep.FINISH);
			if (!PreferencesStore.isAwardGot(this, 0)) {
				AppUtils.trackAppsFlyerEvent(this, 0, null);
				if (isPopupShowing) {
					queuePopup(Constants.awards.get(0).getTitle(), 0, 1);
				} else {
					isPopupShowing = true;
					loadCoins(PreferencesStore.getAwardsCoast(this, 1));
					DialogHelper.createDialog(this, Constants.awards.get(0).getTitle(), 0, 1);
					unlockAchievementAndSave(0);
					refreshProfile();
				}
			}
		}
	}

	/**
	 * Syncs pending requests at most once every 3 s; a stored time in the future, such as after a
	 * clock change, also allows it. E.g. a sync 2 s ago is skipped.
	 */
	private void checkMissedRequests() {
		long lastSync = PreferencesStore.getLastTimeRequestWasSendForUser(SplashActivity.this, "checkForMissedRequests");
		if (lastSync + 3000 <= System.currentTimeMillis() || lastSync >= System.currentTimeMillis()) {
			PreferencesStore.setLastTimeRequestWasSendForUser(SplashActivity.this,System.currentTimeMillis(), "checkForMissedRequests");
			new UserApi(SplashActivity.this).syncPendingRequests();
		}
	}

	private void refreshExtras() {
	}

	/**
	 * True while animateCoins counts up; profile refreshes leave the coin text alone meanwhile.
	 */
	private boolean isCoinsLoading = false;
	private boolean isStartLoadingData = false;

	/**
	 * Asks the Graph API for the user's email only when the current token includes the email
	 * permission, and stores the email with the returned id; a response missing either field is
	 * only logged.
	 */
	public void requestEmail() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token!=null && token.getPermissions().contains("email")) {
			Bundle params = new Bundle();
			params.putString("fields", "email");
			GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					if (response.getError() == null) {
						try {
							String email = response.getJSONObject().get("email").toString();
							String fId = response.getJSONObject().get("id").toString();
							new UserApi(SplashActivity.this).saveUserEmail(email, fId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			request.executeAsync();
		}
	}

	/**
	 * External refresh requests rebuild the profile section.
	 */
	@Override
	public void refresh(){
		refreshProfile();
	}

	/**
	 * Remembers that an earlier refresh found no Facebook profile, so when the matching profile
	 * appears the splash cover is removed after a 1.5 s delay instead of right away.
	 */
	private boolean profileMissing = false;
	/**
	 * Rebuilds the profile header and unlocks the menu once an identity is ready: a guest id, or a
	 * Facebook profile whose id matches the stored profile id. A new Facebook profile keeps the
	 * cover up until switchProfile finishes; no identity triggers a guest registration. It always
	 * ends by requesting user info, which updates coins and award flags and marks the profile
	 * latch of markReady.
	 */
	private void refreshProfile(){
		final Profile profile = Profile.getCurrentProfile();
		if(profile == null) {
			profileMissing = true;
			// Without a Facebook profile, an existing guest id is enough to drop the cover and run
			// the popup pass.
			if (PreferencesStore.getGuestId(SplashActivity.this) > 0) {
				(findViewById(R.id.splash_container)).setVisibility(View.GONE);
				isMenuEnabled = true;
				tryShowStartupDialogs(false, false);
			}
		}
		else
		if (PreferencesStore.getFbId(SplashActivity.this) >= 0 && (PreferencesStore.getProfileId(SplashActivity.this).equals(profile.getId()))) {
			if (profileMissing) {
				profileMissing = false;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									(findViewById(R.id.splash_container)).setVisibility(View.GONE);
									isMenuEnabled = true;
									tryShowStartupDialogs(false, false);
								} catch (Exception e) {
								}
							}
						}, 1500);
			}
			else{
				(findViewById(R.id.splash_container)).setVisibility(View.GONE);
				isMenuEnabled = true;
				tryShowStartupDialogs(false, false);
			}
		}
		if(profile != null){
			// With a non-negative Facebook id the logged-in layout is shown and both layout
			// latches are set, as on the start button path.
			if (PreferencesStore.getFbId(SplashActivity.this) >= 0) {
				if (noFbLayout != null) {
					splashLayout.setVisibility(View.VISIBLE);
					noFbLayout.setVisibility(View.GONE);
					isLoggedToFacebook = true;

					markReady(false, true);
					tryShowStartupDialogs(false, true);
				}
			}
			PreferencesStore.setUserFbName(SplashActivity.this, profile.getFirstName() + " " + profile.getLastName());
			// A negative Facebook id or a profile id that differs from the stored one means the
			// account switch is still running, so the cover stays with the menu locked and the 9 s
			// profile timeout armed.
			if (PreferencesStore.getFbId(SplashActivity.this) < 0 || !PreferencesStore.getProfileId(SplashActivity.this).equals(profile.getId())) {
				(findViewById(R.id.splash_container)).setVisibility(View.VISIBLE);
				startProfileTimeout();
				isMenuEnabled = false;
			}
			String fullUserName = profile.getFirstName() + " " + profile.getLastName();
			// Names over 10 characters fall back to the first name; e.g. a 7-character full name
			// is shown whole, while a 15-character one shows only the first name.
			String name;
			if(fullUserName.length() > 10)
				name = profile.getFirstName();
			else
				name = fullUserName;
			profileName.setText(name);
			if (!isCoinsLoading) {
				// switchProfile returns the cached balance at once and calls coinsLoadListener
				// when the loaded coins arrive.
				int coins = new AppUtils().switchProfile(profile.getId(), SplashActivity.this, coinsLoadListener);
				coinsText.setText("" + coins);
				coinsText.invalidate();
			}
			// A cached 200x200 picture is shown directly; otherwise it is downloaded on the thread
			// pool.
			if (!new ImageLoadTask(profileImage, SplashActivity.this, false).showCachedImage(""+profile.getProfilePictureUri(200, 200)))
				new ImageLoadTask(profileImage, SplashActivity.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + profile.getProfilePictureUri(200, 200));
			// The invitable friends list is refreshed after 3 s, subject to its own 12 h limit.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadInvitableFriends();
				}
			}, 3000);


			// The email and the display name are each sent once per profile id, as tracked in the
			// preferences.
			if(!PreferencesStore.isUserFbEmailWasSet(this,PreferencesStore.getProfileId(this))) {
				requestEmail();
			}

			if(!PreferencesStore.isUserFbNameUpdated(this,PreferencesStore.getProfileId(this))) {
				new UserApi(SplashActivity.this).updateFbUser(profile.getFirstName() + " " + profile.getLastName());
			}

		}
		else{
			// Registers a guest only when no positive guest id exists, the 5 s duplicate window
			// allows it and the user has passed the start screen; without network the no-internet
			// dialog is shown instead.
			if((PreferencesStore.getGuestId(SplashActivity.this) <= 0 && (!isFetchingGuest || (System.currentTimeMillis() - PreferencesStore.getLastTimeRegisterSend(SplashActivity.this) > 5000) || (System.currentTimeMillis() < PreferencesStore.getLastTimeRegisterSend(SplashActivity.this))))
					&& isLoggedToFacebook) {
				if (AppUtils.hasInternetAccess(SplashActivity.this)) {
					(findViewById(R.id.splash_container)).setVisibility(View.VISIBLE);
					startGuestTimeout();
					isMenuEnabled = false;
					isFetchingGuest = true;
					new UserApi(this).registerUser(new RangeListener() {
						@Override
						public void onRangeSet(int guestId, int coins) {
							isFetchingGuest = false;
                            profileName.setText(getString(R.string.name_guest) + guestId);
                            coinsText.setText("" + coins);
                            logLaunchDate();
                            if (guestId > 0) {
								try {
									(findViewById(R.id.splash_container)).setVisibility(View.GONE);
									isMenuEnabled = true;
									tryShowStartupDialogs(false, false);
								} catch (Exception e) {
								}
							}
						}
					});
				}
				else
					showNoInternetDialog();
			}
			// The header falls back to the guest label with the stored guest id and the guest
			// picture.
			profileName.setText(getString(R.string.name_guest) + PreferencesStore.getGuestId(SplashActivity.this));
			profileImage.setImageDrawable(getApplicationContext().getResources().getDrawable(ResourceIds.getDrawableId(getApplicationContext(), "guest")));
			if (!isCoinsLoading) {
				coinsText.setText("" + new AppUtils().switchProfile("default_user_new_new", SplashActivity.this, coinsLoadListener));
			}
		}
		checkMissedRequests();
		// The profile id is captured so a response that arrives after an account switch is ignored
		// rather than written into the new account.
		final String profileId = PreferencesStore.getProfileId(SplashActivity.this);
		new UserApi(this).requestUserInfo(new IntListListener() {
			@Override
			public void onIndicesSelected(int coins, ArrayList<Integer> yourAwards) {
				if (profileId.equals(PreferencesStore.getProfileId(SplashActivity.this))) {
					PreferencesStore.setCoins(coins ,SplashActivity.this);
					// Award flags are rebuilt only when the server list passes
					// isAwardsUpdateNeeded for its size; all 50 flags are cleared first, so awards
					// missing from the server list end up unset.
					if (yourAwards != null && PreferencesStore.isAwardsUpdateNeeded(SplashActivity.this, yourAwards.size()))
					{
						// Award flags are rebuilt from the server list, which uses 1-based ids,
						// hence the -1. This only happens when isAwardsUpdateNeeded accepts
						// the list size.
						for (int i = 0; i < 50; i++) {
							PreferencesStore.setAwardGotInMain(SplashActivity.this, false, i);
						}
						for (int i = 0; i < yourAwards.size(); i++) {
							PreferencesStore.setAwardGotInMain(SplashActivity.this, true, yourAwards.get(i) - 1);
						}
						PreferencesStore.commitAwardEditor(SplashActivity.this);
					}
					try {
						if (!isCoinsLoading) {
							if (profile != null) {
								coinsText.setText("" + new AppUtils().switchProfile(profile.getId(), SplashActivity.this, coinsLoadListener));
							}
							else
								coinsText.setText("" + new AppUtils().switchProfile("default_user_new_new", SplashActivity.this, coinsLoadListener));

						}
						coinsText.invalidate();
					} catch (Exception e) {
					}
					// Marks the profile latch of markReady; together with the layout latch it
					// starts server sync and award checks.
					markReady(true, false);
				}
			}
		});
		coinsText.invalidate();
		profileName.invalidate();
		profileImage.invalidate();
	}


	private boolean isProfileReady = false;
	private boolean isDataReady = false;
	/**
	 * 9000 ms before the guest or profile timeout shows the no-internet dialog.
	 */
	private static final int TIMEOUT = 9000;

	private void startGuestTimeout() {
		noInternetHandler.postDelayed(noInternetRetryRunnable, TIMEOUT);
	}

	private void startProfileTimeout() {
		progressNoInternetHandler.postDelayed(progressNoInternetRunnable, TIMEOUT);
	}

	/**
	 * The arguments only ever set the latches. Once both are true, every call, even one with two
	 * false arguments, runs syncServerData and checkAchievementRewards again.
	 */
	private void markReady(boolean isProfileReady, boolean isDataReady) {
		if (isProfileReady)
			this.isProfileReady = isProfileReady;
		if (isDataReady)
			this.isDataReady = isDataReady;
		if (this.isDataReady && this.isProfileReady) {
			syncServerData();
			checkAchievementRewards();
		}
	}



	/**
	 * Ranks 1 to 3 first show the place reward with its top-3 cost. Then one ranking award is
	 * granted: the first unowned one, checking tiers 5, 10, 25, 50 and 100 (awards 49 down to 45)
	 * that the rank meets; e.g. rank 7 with award 48 owned gets award 47.
	 */
	private void showWeeklyPlaces(int rank){
		if (rank <= 3) {
			if (rank == 1)
				DialogHelper.showAwardDialog(SplashActivity.this, getString(R.string.weekly_place_1), -2, 1, true, PreferencesStore.getTop3Coast(SplashActivity.this, 1), false);
			if (rank == 2)
				DialogHelper.showAwardDialog(SplashActivity.this, getString(R.string.weekly_place_2), -2, 1, true, PreferencesStore.getTop3Coast(SplashActivity.this, 2), false);
			if (rank == 3)
				DialogHelper.showAwardDialog(SplashActivity.this, getString(R.string.weekly_place_3), -2, 1, true, PreferencesStore.getTop3Coast(SplashActivity.this, 3), false);
			refreshProfile();
		}
		boolean showedBonus = false;
		if (rank <= 5 && !PreferencesStore.isAwardGot(SplashActivity.this, 49)) {
			Award awardData = Constants.awards.get(49);
			// When an award dialog is up, the chosen award is queued and the method returns, so no
			// lower tier is tried in the same call.
			if (isPopupShowing) {
				queuePopup(awardData.getTitle(), 49, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 50));
			DialogHelper.createDialog(SplashActivity.this, awardData.getTitle(), 49, 1);
			unlockAchievementAndSave(49);
			refreshProfile();
			showedBonus = true;
		}
		if (!showedBonus && rank <= 10 && !PreferencesStore.isAwardGot(SplashActivity.this, 48)) {
			Award awardData = Constants.awards.get(48);
			if (isPopupShowing) {
				queuePopup(awardData.getTitle(), 48, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 49));
			DialogHelper.createDialog(SplashActivity.this, awardData.getTitle(), 48, 1);
			unlockAchievementAndSave(48);
			refreshProfile();
			showedBonus = true;
		}
		if (!showedBonus && rank <= 25 && !PreferencesStore.isAwardGot(SplashActivity.this, 47)) {
			Award awardData = Constants.awards.get(47);
			if (isPopupShowing) {
				queuePopup(awardData.getTitle(), 47, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 48));
			DialogHelper.createDialog(SplashActivity.this, awardData.getTitle(), 47, 1);
			unlockAchievementAndSave(47);
			refreshProfile();
			showedBonus = true;
		}
		if (!showedBonus && rank <= 50 && !PreferencesStore.isAwardGot(SplashActivity.this, 46)) {
			Award awardData = Constants.awards.get(46);
			if (isPopupShowing) {
				queuePopup(awardData.getTitle(), 46, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 47));
			DialogHelper.createDialog(SplashActivity.this, awardData.getTitle(), 46, 1);
			unlockAchievementAndSave(46);
			refreshProfile();
			showedBonus = true;
		}
		if (!showedBonus && rank <= 100 && !PreferencesStore.isAwardGot(SplashActivity.this, 45)) {
			Award awardData = Constants.awards.get(45);
			if (isPopupShowing){
				queuePopup(awardData.getTitle(), 45, 1);
			} else {
				isPopupShowing = true;
				loadCoins(PreferencesStore.getAwardsCoast(SplashActivity.this, 46));
				DialogHelper.createDialog(SplashActivity.this, awardData.getTitle(), 45, 1);
				unlockAchievementAndSave(45);
				refreshProfile();
			}
		}
	}

	/**
	 * Builds the calendar card and adds it to the archive container. Taps work at tutorial FINISH,
	 * OFF or STEP7; at STEP7 the tutorial moves to STEP8 and the close button reappears before the
	 * calendar opens after the usual 200 ms delay.
	 */
	private void setupCalendarCard(){
		calendarCard = new PuzzleDescriptionView(this);
		calendarCard.bind(R.drawable.calendar_new, "", "Calendar", "Play more puzzles from previous days!", false, "", "", getApplicationContext().getResources().getColor(R.color.colorMainArchive),false,false);
		calendarCard.startIconAnimation();
		archiveContainer.addView(calendarCard);
		calendarCard.getBtnBG().setSoundEffectsEnabled(false);
		calendarCard.getBtnBG().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMenuEnabled && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.STEP7)){
					if (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.STEP7) {
                        (closeHelpButton).setVisibility(View.VISIBLE);
                        PreferencesStore.setHelpStep(SplashActivity.this, Constants.TutorialStep.STEP8);
					}
					soundPlayer.playClick();
					isOpeningActivity = true;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								Intent intent = new Intent(
										getApplicationContext(),
										CalendarActivity.class);
								startActivity(intent);
							} catch (Exception e) {

							}
						}
					}, 200);
				}
			}
		});
	}

	/**
	 * Rebuilds the today card from the corrected current date: weekday and month names are indexed
	 * by the zero-based values from AppUtils, e.g. "March 7, 2024" style text, and the container's
	 * old card is replaced.
	 */
	private void setupTodayCard(){
		long currentDayStart = System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this);
		String dayText = "" + AppUtils.dayOfMonth(currentDayStart);
		String dayOfWeekLong = Constants.weekLongNames.get(AppUtils.dayOfWeek(currentDayStart));
		String year = "" + AppUtils.yearOf(currentDayStart);
		String monthLong = Constants.monthLongNames.get(AppUtils.monthOf(currentDayStart));
		String dateText = monthLong + " " + dayText + ", " + year;
		PuzzleDescriptionView currentcard = new PuzzleDescriptionView(this);
		currentcard.bind(DayIconHelper.getDayIcon(this, AppUtils.dayOfWeek(currentDayStart)), "", dayOfWeekLong, dateText, true, "Current puzzle ends in ", "00h:00m:00s", getResources().getColor(R.color.colorMainArchive),false,false);
		currentcard.startIconAnimation();
		// The default user's day is initialised here only when the stored time is trusted;
		// otherwise TimeUpdateService is still refreshing it.
		if(!PreferencesStore.isTimerNeedToUpdate(this)){
			AppUtils.initDefaultUserDay(this);
		}

		if(currentcard!=null) {
			if(todayContainer!=null)
				todayContainer.removeAllViews();
			todayContainer.addView(currentcard);
			currentcard.layoutViews();
			todayContainer.invalidate();
			currentcard.invalidate();
			currentcard.getBtnBG().setSoundEffectsEnabled(false);
			currentcard.getBtnBG().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A normal tap opens today's puzzle keyed "_daily_" plus the day key, records
					// it as in progress and saves the progress list before starting the game
					// screen.
					if (isMenuEnabled && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
						soundPlayer.playClick();
						// currentDayKey is the puzzle key; the URL date adds
						// Constants.dateOffset.
						long currentDayStart = AppUtils.currentDayKey(SplashActivity.this);
						String needZeroMonth = "";
						if (("" + (AppUtils.monthOf(Constants.dateOffset + currentDayStart) + 1)).length() < 2)
							needZeroMonth = "0";
						String needZeroDay = "";
						if (("" + (AppUtils.dayOfMonth(Constants.dateOffset + currentDayStart))).length() < 2)
							needZeroDay = "0";

						String puzzleUrl = Constants.dataUrl + "?date=" + AppUtils.yearOf(Constants.dateOffset + currentDayStart) + "-" + needZeroMonth + (AppUtils.monthOf(Constants.dateOffset + currentDayStart) + 1) + "-" + needZeroDay + AppUtils.dayOfMonth(Constants.dateOffset + currentDayStart);
						isOpeningActivity = true;
						Intent intent = new Intent(
								getApplicationContext(),
								MainActivity.class);
						intent.putExtra(Constants.extraPuzzleId, "_daily_" + currentDayStart);
						intent.putExtra(Constants.extraPuzzleStartTime, currentDayStart);
						intent.putExtra(Constants.extraPuzzleName, puzzleUrl);
                        // In-progress entries are keyed by the day key less
                        // Constants.dayKeyOffset.
                        PreferencesStore.addInProgressCrossword(SplashActivity.this.getApplicationContext(), currentDayStart - Constants.dayKeyOffset);
                        new UserApi(SplashActivity.this).saveInProgress();
						startActivity(intent);
					}
					else if (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.STEP1 || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.STEP_NEW_1) {
						soundPlayer.playClick();
						isOpeningActivity = true;
						Intent intent = new Intent(
								getApplicationContext(),
								MainActivity.class);
						intent.putExtra(Constants.extraPuzzleId, "_daily_" + 0L);
						intent.putExtra(Constants.extraPuzzleStartTime, 0L);
						intent.putExtra(Constants.extraPuzzleName, "test.json");
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Rebuilds the in-progress list: each in-progress entry other than today adds one placeholder
	 * row, today only sets a flag on the adapter, and the container is sized to fit the rows; the
	 * adapter is created on the first call and cleared and refilled afterwards.
	 */
	public void updateProgressList() {
		long dayStart = 0L;
		int index = 0;
		if (progressAdapter == null) {
			progressAdapter = null;
			progressAdapter = new ArchiveAdapter(this, ResourceIds.getLayoutId(this, "puzzle_description_view"), isClearingProgress);
			int day = 0;
			// Finds the first day index whose start plus Constants.releaseOffset reaches the
			// current day start; today is the day before it.
			for (; Constants.releaseOffset + dayStart < PreferencesStore.getTimerLastActualTime(this); dayStart = Constants.epochStart + day * 86400000L) {
				day++;
			}
			// E.g. with releaseOffset 0 and a last actual time of epochStart plus 5.5 days, the
			// loop stops at day 6, so today starts at epochStart plus 5 days.
			long todayStart = dayStart - 86400000L;
			progressAdapter.setTodayInProgress(false);
			if (PreferencesStore.getInProgressCount(this) > 0) {
				for (int i = 0; i < PreferencesStore.getInProgressCount(this); i++) {
					if (PreferencesStore.getInProgressStartTime(this, i) != todayStart) {
						progressAdapter.add("");
					} else {
						progressAdapter.setTodayInProgress(true);
					}
				}
			}
			try {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressContainer.getLayoutParams();
				// Each row is width/4*37/36 pixels tall with integer math; e.g. a 1080 px screen
				// gives 277 px, so three rows make 831 px.
				layoutParams.height = screenWidth / 4 * 37 / 36 * PreferencesStore.getInProgressCountExcludingToday(this);
				progressContainer.setLayoutParams(layoutParams);
			} catch (Exception e) {
			}
			progressList.setAdapter(progressAdapter);
			progressList.setScrollingCacheEnabled(false);
			progressAdapter.notifyDataSetChanged();
			updateProgressVisibility();
		} else {
			int day = 0;
			for (; Constants.releaseOffset + dayStart < PreferencesStore.getTimerLastActualTime(this); dayStart = Constants.epochStart + day * 86400000L) {
				day++;
			}
			long todayStart = dayStart - 86400000L;
			progressAdapter.setTodayInProgress(false);
			progressAdapter.clear();
			if (PreferencesStore.getInProgressCount(this) > 0) {
				for (; index < PreferencesStore.getInProgressCount(this); index++) {
					if (PreferencesStore.getInProgressStartTime(this, index) != todayStart) {
						progressAdapter.add("");
					} else {
						progressAdapter.setTodayInProgress(true);
					}
				}
			}
			try {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressContainer.getLayoutParams();
				layoutParams.height = screenWidth / 4 * 37 / 36 * PreferencesStore.getInProgressCountExcludingToday(this);
				progressContainer.setLayoutParams(layoutParams);
			} catch (Exception e) {
			}
			updateProgressVisibility();
		}
	}

	/**
	 * Shows the invite thank-you award with coins equal to the number of earned invites times the
	 * invite cost, e.g. 3 invites at a cost of 10 give 30; the pending flag keeps onResume from
	 * clearing isCoinsLoading meanwhile.
	 */
	public void onInviteRewarded(final int numEarnedInvites){
		isInviteRewardPending = true;
		isPopupShowing = true;
		DialogHelper.showAwardDialog(SplashActivity.this, "Thank you for inviting your friends", -2, 11, true, numEarnedInvites * PreferencesStore.getInviteCoast(this),false);
	}

	private void onLoginResult(LoginResult result) {
		if (Profile.getCurrentProfile() == null) {
			// With no profile loaded yet, a tracker waits for the profile to appear, refreshes the
			// header and popups once and stops itself.
			profileTracker = new ProfileTracker() {
				@Override
				protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
					refreshProfile();
					tryShowStartupDialogs(false, false);
					profileTracker.stopTracking();
				}
			};
			profileTracker.startTracking();
		} else {
			profileTracker = new ProfileTracker() {
				@Override
				protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
					refreshProfile();
					tryShowStartupDialogs(false, false);
					profileTracker.stopTracking();
				}
			};
		}
	}

	/**
	 * Disconnects Play Games and stops TimeUpdateService if it is still running, so neither
	 * outlives the menu.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (googleApiClient != null && googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
		if (isServiceRunning(TimeUpdateService.class)) {
			stopService(new Intent(this, TimeUpdateService.class));
		}
	}

	/**
	 * Closes the award and friends databases opened in onStart; queuePopup and the friends refresh
	 * need them open.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			notificationQueue.close();
			friendsStore.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the running services by class name through ActivityManager.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		for (ActivityManager.RunningServiceInfo info : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens both databases on every start, matching the close in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		notificationQueue = new AwardDatabase(this);
		friendsStore = new InvitableDatabaseHelper(this);
	}

	/**
	 * Runs on every return to the menu: it reconnects Play Games, resets dialog flags, re-reports
	 * a return from the background, settles the tutorial, restarts profile tracking, refreshes
	 * puzzles, clock, profile, progress and today card, then runs the popup pass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.transation, R.anim.transation2);
		if (!PreferencesStore.wasTryToLoginToGp(this) && !googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
			googleApiClient.connect();
		}
		isNoInternetShown = false;
		isProgressNoInternetShown = false;
		enableMenu();
		if (progressList != null) {
			progressList.setSelection(0);
		}
		PreferencesStore.setGameScreenActive(this, false);
		// Only a return from the background re-reports the login and reactivates the popup pass,
		// unless a login started from the share popup is being resumed.
		if (resumedFromPause && PreferencesStore.getGuestId(this) + PreferencesStore.getFbId(this) >= 0) {
			new UserApi(this).sendLastLoginDefault();
			if (!isLoginDialogPending) {
				SudokuApplication.setActive(true);
			} else {
				isLoginDialogPending = false;
			}
		}
		PreferencesStore.setMenuScreenActive(this, true);
		PreferencesStore.setNeedCheckDailyUpdate(this, true);
		// Coming back from anything but the tutorial game ends an unfinished tutorial, except at
		// STEP7 (waiting for the calendar tap) or OFF.
		if (!PreferencesStore.isInTutorialGame(this)) {
			if (PreferencesStore.getHelpStep(this) != Constants.TutorialStep.STEP7 && PreferencesStore.getHelpStep(this) != Constants.TutorialStep.OFF) {
				closeHelpButton.setVisibility(View.GONE);
				enableMenu();
				PreferencesStore.setHelpStep(this, Constants.TutorialStep.FINISH);
			}
			PreferencesStore.setInTutorialGame(this, false);
		}
		if (PreferencesStore.isLoggedToGp(this)) {
			try {
				if (!googleApiClient.isConnected()) {
					googleApiClient.connect();
				} else {
					syncAchievements();
				}
			} catch (Exception e) {
			}
		}
		// Clear mode always ends on resume, and the clear button text is reset to match.
		isClearingProgress = false;
		try {
			if (progressAdapter != null) {
				progressAdapter.setPriceMode(false);
			}
			((TextView) findViewById(R.id.txt_progress_clear)).setText(getString(R.string.splash_clear));
		} catch (Exception e) {
		}
		isStartClickLocked = false;
		// A fresh tracker per resume refreshes the header once when the Facebook profile changes;
		// onPause stops it.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				refreshProfile();
				tryShowStartupDialogs(false, false);
				profileTracker.stopTracking();
			}
		};
		profileTracker.startTracking();
		if (!isInviteRewardPending) {
			isCoinsLoading = false;
		}
		isInviteRewardPending = false;
		// A launch from the bonus notification carries the extra "true" and is reported as
		// tracking event 10.
		String fromNotification = getIntent().getStringExtra(Constants.extraFromNotification);
		if (fromNotification != null && fromNotification.equals("true")) {
			AppUtils.trackAppsFlyerEvent(this, 10, null);
		}
		syncDailyPuzzles();
		AppEventsLogger.activateApp(this);
		startClock();
		refreshProfile();
		// The streak is reset to zero when the preferences report it broken.
		if (PreferencesStore.isStreakResetNeeded(this)) {
			PreferencesStore.setStreak(this, 0);
		}
		updateProgressList();
		setupTodayCard();
		refreshExtras();
		checkTutorialFinished();
		setupIconAnimation();
		tryShowStartupDialogs(false, false);
		sendActiveUser();
	}

	/**
	 * Checks awards 3 to 38 against puzzle counts while no user-change update is pending and the
	 * active profile is not the default one while logged in. Awards 3 and 32 to 38 use non-bonus
	 * totals (1, 5, 25, 100, 250, 500, 750, 1000); awards 4 to 31 use seven weekly categories with
	 * thresholds 5, 25, 50 and 100 (30 for the third in category 6).
	 */
	private void checkAchievementRewards() {
		Profile profile = Profile.getCurrentProfile();
		for (int i = 0; i < 50 && !PreferencesStore.isUserChangedAwardsUpdateNeeded(this)
				&& (!PreferencesStore.getProfileId(this).equals("default_user_new_new") || profile == null); i++) {
			if (PreferencesStore.isAwardGot(this, i))
				continue;
			boolean isReached;
			switch (i) {
				case 3: isReached = PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 1; break;
				case 4: isReached = PreferencesStore.getCountForWeek(this, 0) >= 5; break;
				case 5: isReached = PreferencesStore.getCountForWeek(this, 0) >= 25; break;
				case 6: isReached = PreferencesStore.getCountForWeek(this, 0) >= 50; break;
				case 7: isReached = PreferencesStore.getCountForWeek(this, 0) >= 100; break;
				case 8: isReached = PreferencesStore.getCountForWeek(this, 1) >= 5; break;
				case 9: isReached = PreferencesStore.getCountForWeek(this, 1) >= 25; break;
				case 10: isReached = PreferencesStore.getCountForWeek(this, 1) >= 50; break;
				case 11: isReached = PreferencesStore.getCountForWeek(this, 1) >= 100; break;
				case 12: isReached = PreferencesStore.getCountForWeek(this, 2) >= 5; break;
				case 13: isReached = PreferencesStore.getCountForWeek(this, 2) >= 25; break;
				case 14: isReached = PreferencesStore.getCountForWeek(this, 2) >= 50; break;
				case 15: isReached = PreferencesStore.getCountForWeek(this, 2) >= 100; break;
				case 16: isReached = PreferencesStore.getCountForWeek(this, 3) >= 5; break;
				case 17: isReached = PreferencesStore.getCountForWeek(this, 3) >= 25; break;
				case 18: isReached = PreferencesStore.getCountForWeek(this, 3) >= 50; break;
				case 19: isReached = PreferencesStore.getCountForWeek(this, 3) >= 100; break;
				case 20: isReached = PreferencesStore.getCountForWeek(this, 4) >= 5; break;
				case 21: isReached = PreferencesStore.getCountForWeek(this, 4) >= 25; break;
				case 22: isReached = PreferencesStore.getCountForWeek(this, 4) >= 50; break;
				case 23: isReached = PreferencesStore.getCountForWeek(this, 4) >= 100; break;
				case 24: isReached = PreferencesStore.getCountForWeek(this, 5) >= 5; break;
				case 25: isReached = PreferencesStore.getCountForWeek(this, 5) >= 25; break;
				case 26: isReached = PreferencesStore.getCountForWeek(this, 5) >= 50; break;
				case 27: isReached = PreferencesStore.getCountForWeek(this, 5) >= 100; break;
				case 28: isReached = PreferencesStore.getCountForWeek(this, 6) >= 5; break;
				case 29: isReached = PreferencesStore.getCountForWeek(this, 6) >= 25; break;
				case 30: isReached = PreferencesStore.getCountForWeek(this, 6) >= 30; break;
				case 31: isReached = PreferencesStore.getCountForWeek(this, 6) >= 100; break;
				case 32: isReached = PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 5; break;
				case 33: isReached = PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 25; break;
				case 34: isReached = PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 100; break;
				case 35: isReached = PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 250; break;
				case 36: isReached = PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 500; break;
				case 37: isReached = PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 750; break;
				case 38: isReached = PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 1000; break;
				default: isReached = false; break;
			}
			if (!isReached)
				continue;
			Award awardData = Constants.awards.get(i);
			// The first reached award is shown and sets isPopupShowing, so the next reached one is
			// queued and the loop ends; e.g. 26 non-bonus puzzles reach awards 3, 32 and 33,
			// showing 3, queuing 32 and leaving 33 for a later check.
			if (isPopupShowing) {
				queuePopup(awardData.getTitle(), i, 1);
				return;
			}
			isPopupShowing = true;
			loadCoins(PreferencesStore.getAwardsCoast(this, i + 1));
			// The first award stops here when award checks got disabled meanwhile
			if (i == 3 && PreferencesStore.isUserChangedAwardsUpdateNeeded(this))
				return;
			DialogHelper.createDialog(this, awardData.getTitle(), i, 1);
			unlockAchievementAndSave(i);
		}
	}

	/**
	 * Walks 7-day blocks starting at day index 2 and reports a block whose progress percentages
	 * sum to at least 699 out of 700, e.g. six days at 100 and one at 99.
	 */
	private boolean hasFullWeekSolved() {
		int day = 2;
		while (Constants.epochStart + day * 86400000L + Constants.releaseOffset <= System.currentTimeMillis() - PreferencesStore.getTimerCorrection(this)) {
			int weekProgress = 0;
			for (int i = 0; i < 7; i++) {
				weekProgress += PreferencesStore.getCrosswordProgressPercent(this, "_daily_" + (Constants.epochStart + (day + i) * 86400000L), "");
			}
			day += 7;
			if (weekProgress >= 699) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks month-length blocks from day index 0 and reports a block whose summed progress is
	 * within one point of full, e.g. 2999 for a 30-day month.
	 */
	private boolean hasFullMonthSolved() {
		boolean isSolved = false;
		int daysInMonth;
		for (int day = 0; Constants.epochStart + day * 86400000L + Constants.releaseOffset <= System.currentTimeMillis() - PreferencesStore.getTimerCorrection(this); day += daysInMonth) {
			daysInMonth = AppUtils.lastDayOfMonth(Constants.epochStart + day * 86400000L + Constants.releaseOffset);
			int monthProgress = 0;
			for (int i = 0; i < daysInMonth; i++) {
				monthProgress += PreferencesStore.getCrosswordProgressPercent(this, "_daily_" + (Constants.epochStart + (day + i) * 86400000L), "");
			}
			if (monthProgress >= daysInMonth * 100 - 1) {
				isSolved = true;
				break;
			}
		}
		return isSolved;
	}

	/**
	 * Undoes the per-visit state of onResume: the popup pass may run again next time, the adapter
	 * is released, the source of the next resume is decided, and the tracker, clock, timeouts and
	 * icon animation are all stopped.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isDialogPending = false;
		if (progressAdapter != null) {
			progressAdapter.release();
		}
		// An in-app navigation consumes isOpeningActivity so the next resume does not count as a
		// return from the background.
		if (!isOpeningActivity) {
			resumedFromPause = true;
		} else {
			resumedFromPause = false;
			isOpeningActivity = false;
		}
		profileTracker.stopTracking();
		stopClock();
		noInternetHandler.removeCallbacks(noInternetRetryRunnable);
		progressNoInternetHandler.removeCallbacks(progressNoInternetRunnable);
		AppEventsLogger.deactivateApp(this);
		cancelIconAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The sign-in resolution result records that an attempt was made, which stops automatic
		// connects at launch; a successful result connects unless a connect is already running.
		if (requestCode == requestCodeResolve) {
			PreferencesStore.setWasTryToLoginToGp(this, true);
			if (resultCode == RESULT_OK && googleApiClient != null && !googleApiClient.isConnecting()) {
				googleApiClient.connect();
			}
		}
		try {
			if (data != null) {
				// A child screen can return "finishAll" set to "true" to close the menu as well.
				String finishAll = data.getStringExtra("finishAll");
				if (finishAll != null && finishAll.equals("true")) {
					finish();
				}
			}
			if (requestCode == 2345) {
				super.onWindowFocusChanged(true);
			}
		} catch (Exception e) {
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to the Facebook callback manager so login results from the
		// LoginButton are delivered.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Records the share time on the server, reports tracking event 9 and shows the share award
	 * with the share cost.
	 */
	public void onAppShared() {
		new UserApi(this).saveUserShareApp("" + System.currentTimeMillis());
		AppUtils.trackAppsFlyerEvent(this, 9, null);
		isPopupShowing = true;
		DialogHelper.showAwardDialog(this, "Share Us", -2, 1, true, PreferencesStore.getShareAppCoast(this), false);
	}

	public CallbackManager getCallbackManager() {
		return facebookCallbackManager;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * From Android 4.4 the immersive full-screen flags are applied again whenever the window
	 * regains focus, since showing a dialog or the system bars can clear them.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	private void stopClock(){
		clockHandler.removeCallbacks(clockRunnable);
	}

	private void startClock(){
		clockHandler.postDelayed(clockRunnable, 0);
	}

	/**
	 * Refetches the Facebook invitable friends at most every 12 h (43200000 ms), or when the
	 * stored time lies in the future. Up to 500 friends with 200x200 pictures are saved by index,
	 * and the count is reset to 0 before the new count is written.
	 */
	private void loadInvitableFriends() {
		if (System.currentTimeMillis() - PreferencesStore.getLastTimeInvitableFriendsListUpdated(this) > 43200000L || System.currentTimeMillis() < PreferencesStore.getLastTimeInvitableFriendsListUpdated(this)) {
			PreferencesStore.setLastTimeInvitableFriendsListUpdated(this, System.currentTimeMillis());
			Bundle params = new Bundle();
			params.putBoolean("redirect", false);
			params.putInt("height", 200);
			params.putInt("width", 200);
			params.putInt("limit", 500);
			params.putString("fields", "picture.width(200).height(200), name, id");
			new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + PreferencesStore.getProfileId(this) + "/invitable_friends", params, HttpMethod.GET, new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {
					try {
						final JSONObject json = response.getJSONObject();
						if (json != null) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										JSONArray friends = json.getJSONArray("data");
										// The stored list is emptied before the new one is
										// written, so friends no longer returned do not linger.
										friendsStore.resetTable();
										PreferencesStore.setFbInvitableFriendsCount(SplashActivity.this, 0);
										if (friends.length() > 0) {
											PreferencesStore.setFbInvitableFriendsCount(SplashActivity.this, friends.length());
											for (int i = 0; i < friends.length(); i++) {
												JSONObject friend = friends.getJSONObject(i);
												String name = friend.getString("name");
												JSONObject picture = friend.getJSONObject("picture").getJSONObject("data");
												String friendId = friend.getString("id");
												String pictureUrl = picture.getString("url");
												try {
													PreferencesStore.setFbInvitableFriendName(SplashActivity.this, i, name);
													PreferencesStore.setFbInvitableFriendPictureUrl(SplashActivity.this, i, pictureUrl);
													PreferencesStore.setFbInvitableFriendId(SplashActivity.this, i, friendId);
												} catch (Exception e) {
												}
											}
											PreferencesStore.applyInvitableEditor(SplashActivity.this);
										}
									} catch (Exception e) {
									}
								}
							}, 100L);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).executeAsync();
			try {
				// Also refreshes the app's own Facebook friends list; any failure there is
				// ignored.
				UserApi.requestFacebookFriends(this, null);
			} catch (Exception e) {
			}
		}
	}

	private void cancelIconAnimation() {
		if (iconAnimation != null) {
			iconAnimation.cancel();
		}
	}

	/**
	 * Loads the shared icon animation with a 1 s start offset; each end picks another icon, so the
	 * animation cycles until cancelIconAnimation runs in onPause.
	 */
	private void setupIconAnimation() {
		iconAnimation = AnimationCache.loadAnimation(this, "icon_translate");
		iconAnimation.setStartOffset(1000L);
		iconAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				animateRandomIcon();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		animateRandomIcon();
	}

	/**
	 * Clears any animation on the six menu icons, then animates the award icon for indices 0, 2
	 * and 3 and the top-times icon for 1, 4 and 5.
	 */
	private void animateRandomIcon() {
		int iconIndex = new Random().nextInt(6);
		awardImage.setAnimation(null);
		topTimeImage.setAnimation(null);
		bottomSettingsImage.setAnimation(null);
		bottomCompetitionImage.setAnimation(null);
		bottomShopImage.setAnimation(null);
		bottomHelpImage.setAnimation(null);
		switch (iconIndex) {
			case 0:
				awardImage.startAnimation(iconAnimation);
				break;
			case 1:
				topTimeImage.startAnimation(iconAnimation);
				break;
			case 2:
				awardImage.startAnimation(iconAnimation);
				break;
			case 3:
				awardImage.startAnimation(iconAnimation);
				break;
			case 4:
				topTimeImage.startAnimation(iconAnimation);
				break;
			case 5:
				topTimeImage.startAnimation(iconAnimation);
				break;
			default:
				break;
		}
	}

	/**
	 * Back during the tutorial closes the help; otherwise it opens the exit confirmation once, and
	 * the reply finishes the activity or just clears the guard. The lock and no-internet flags are
	 * released on every back press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isNoInternetShown = false;
			isProgressNoInternetShown = false;
			isStartClickLocked = false;
			if (PreferencesStore.getHelpStep(this) != Constants.TutorialStep.FINISH && PreferencesStore.getHelpStep(this) != Constants.TutorialStep.OFF) {
				if (PreferencesStore.isAwardGot(this, 0)) {
					handleHelpStepClose();
				} else {
					handleHelpStepClose();
				}
			} else {
				if (!isExitDialogShown) {
					isExitDialogShown = true;
					DialogHelper.createExitDialog(this, 0, new StartStopListener() {
						@Override
						public void onStart() {
							finish();
							isExitDialogShown = false;
						}

						@Override
						public void onStop() {
							isExitDialogShown = false;
						}
					}, "CONFIRM EXIT", "Are you sure you want to exit?");
				}
				isHandled = false;
			}
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	/**
	 * Ends the tutorial: the menu is re-enabled, the step becomes FINISH and the overlay and close
	 * button are hidden.
	 */
	private void handleHelpStepClose() {
		enableMenu();
		PreferencesStore.setHelpStep(this, Constants.TutorialStep.FINISH);
		try {
			findViewById(R.id.help_step_1).setVisibility(View.GONE);
			closeHelpButton.setVisibility(View.GONE);
			soundPlayer.playClick();
		} catch (Exception e) {
		}
	}

	/**
	 * Re-enables every view greyed out by disableMenu; the isMenuDisabled guard makes repeated
	 * calls do nothing.
	 */
	private void enableMenu() {
		if (isMenuDisabled) {
			try {
				isMenuDisabled = false;
				findViewById(R.id.btn_menu_bottom_settings).setEnabled(true);
				findViewById(R.id.btn_menu_bottom_help).setEnabled(true);
				findViewById(R.id.btn_menu_bottom_competition).setEnabled(true);
				findViewById(R.id.btn_menu_bottom_shop).setEnabled(true);
				findViewById(R.id.btn_menu_top_coins).setEnabled(true);
				findViewById(R.id.btn_menu_top_bonus).setEnabled(true);
				findViewById(R.id.btn_menu_top_times).setEnabled(true);
				findViewById(R.id.btn_menu_top_awards).setEnabled(true);
				findViewById(R.id.btn_menu_top_user).setEnabled(true);
				findViewById(R.id.archive_container).setEnabled(true);
				findViewById(R.id.progress_container).setEnabled(true);
				if (calendarCard != null) {
					calendarCard.getBtnBG().setEnabled(true);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Greys out the menu buttons, the card containers and the calendar card while the tutorial
	 * overlay is shown.
	 */
	private void disableMenu() {
		isMenuDisabled = true;
		try {
			findViewById(R.id.btn_menu_bottom_settings).setEnabled(false);
			findViewById(R.id.btn_menu_bottom_help).setEnabled(false);
			findViewById(R.id.btn_menu_bottom_competition).setEnabled(false);
			findViewById(R.id.btn_menu_bottom_shop).setEnabled(false);
			findViewById(R.id.btn_menu_top_coins).setEnabled(false);
			findViewById(R.id.btn_menu_top_bonus).setEnabled(false);
			findViewById(R.id.btn_menu_top_times).setEnabled(false);
			findViewById(R.id.btn_menu_top_awards).setEnabled(false);
			findViewById(R.id.btn_menu_top_user).setEnabled(false);
			findViewById(R.id.archive_container).setEnabled(false);
			findViewById(R.id.progress_container).setEnabled(false);
			if (calendarCard != null) {
				calendarCard.getBtnBG().setEnabled(false);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sizes the containers, text and padding from the screen fields. Heights include the
	 * navigation bar: e.g. 1920 px height and no bar give a 4 px bottom margin (1920*3/1440) and a
	 * 562 px progress container (1920*710/1280*570/1080).
	 */
	private void applyTextSizes(){

		try {
			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)archiveContainer.getLayoutParams();
			imageParams.bottomMargin = (screenHeight+AppUtils.getNavBarHeight(this)) * 3 / 1440;
			archiveContainer.setLayoutParams(imageParams);
			todayContainer.setLayoutParams(imageParams);
		} catch (Exception e) {}
		try {
			LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)progressContainer.getLayoutParams();
			imageParams.height = (screenHeight+AppUtils.getNavBarHeight(this)) * 710/1280 * 570 /1080 ;
			progressContainer.setLayoutParams(imageParams);
		} catch (Exception e) {}

		((TextView) findViewById(R.id.txt_help_step_1)).setTextSize(screenWidth / 15 / 2 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);
		((TextView) findViewById(R.id.txt_progress_clear)).setTextSize(screenWidth / 15 / 3 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);
		mainStartTodayText.setTextSize(screenWidth / 14 / 3 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);
		archiveText.setTextSize(screenWidth / 14 / 3 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);
		progressText.setTextSize(screenWidth / 14 / 3 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);

		profileName.setTextSize(screenWidth / 13 / 4 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);
		coinsText.setTextSize(screenWidth / 13 / 4 * 13/13 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);

		// Screens with height/width below 1.77, such as 1280x800, divide by 15 instead of 13 so
		// the shorter screen gets smaller header text; 1920x1080 (1.777) keeps 13.
		int compensation = 2*(((float)screenHeight/(float)screenWidth) < 1.77?1:0);

		topTimesNameText.setTextSize(screenWidth / (13 + compensation) / 4 * 12/13 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);
		awardName.setTextSize(screenWidth / (13 + compensation) / 4 * 12/13 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);
		bonusText.setTextSize(screenWidth / (13 + compensation) / 4 * 13/13 * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9 / 16);
		competitionName.setTextSize((float) screenWidth / (13 + compensation) * 2.0F / 7.0F * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9.0F / 16.0F);
		competitionTime.setTextSize((float) screenWidth / (13 + compensation) * 2.0F / 7.0F * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9.0F / 16.0F);
		shopText.setTextSize((float) screenWidth / (13 + compensation) * 2.0F / 7.0F * Constants.bufferSize / screenDensity * screenHeight / screenWidth * 9.0F / 16.0F);
		shopText.setPadding(0,0,0,screenWidth / 13 / 4 / 2);

		competitionTime.setPadding(0,0,0,screenWidth / 13 / 4 / 2);
		competitionName.setPadding(0,0,0,screenWidth / 13 / 4 / 2);

		bonusText.setPadding(0,0,0,screenWidth / 13 / 4 / 2);
		awardName.setPadding(0,0,0,screenWidth / 13 / 4 / 2);
		topTimesNameText.setPadding(0,0,0,screenWidth / 13 / 4 / 2);

		try {
			View imageView = findViewById(R.id.main_start_today_bg_header);
			ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
			// The today header is width*50/1010 tall, e.g. 53 px on a 1080 px screen; the three
			// title bars below are width*80/1000, e.g. 86 px.
			imageParams.height = screenWidth * 50 / 1010;
			findViewById(R.id.main_start_today_bg_header).setLayoutParams(imageParams);
		} catch (Exception e) {
		}
		try {
			LinearLayout.LayoutParams todayBgParams = (LinearLayout.LayoutParams)mainStartTodayBg.getLayoutParams();
			LinearLayout.LayoutParams archiveBgParams = (LinearLayout.LayoutParams)archiveBg.getLayoutParams();
			LinearLayout.LayoutParams progressBgParams = (LinearLayout.LayoutParams)progressBg.getLayoutParams();

			todayBgParams.height = screenWidth * 80 / 1000;
			archiveBgParams.height = screenWidth * 80 / 1000;
			progressBgParams.height = screenWidth * 80 / 1000 ;
			mainStartTodayBg.setLayoutParams(todayBgParams);
			archiveBg.setLayoutParams(archiveBgParams);
			progressBg.setLayoutParams(progressBgParams);
		} catch (Exception e) {
		}

		((ImageButton) findViewById(R.id.btn_clear_progress)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PreferencesStore.getInProgressCountExcludingToday(SplashActivity.this) > 0) {
					if(isMenuEnabled && (PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.FINISH || PreferencesStore.getHelpStep(SplashActivity.this) == Constants.TutorialStep.OFF)) {
						if (!isClearingProgress) {
							isClearingProgress = true;
							((TextView) findViewById(R.id.txt_progress_clear)).setText(getString(R.string.splash_cancel));
							soundPlayer.playClick();
							progressAdapter.setPriceMode(true);
						}
						else {
							isClearingProgress = false;
							soundPlayer.playClick();
							progressAdapter.setPriceMode(false);
							((TextView) findViewById(R.id.txt_progress_clear)).setText(getString(R.string.splash_clear));
						}
					}
				}
			}
		});
		updateProgressVisibility();

	}

	/**
	 * Shows the progress section and its clear button only when there are in-progress entries
	 * besides today.
	 */
	private void updateProgressVisibility(){
		if(PreferencesStore.getInProgressCountExcludingToday(SplashActivity.this) > 0) {
			findViewById(R.id.main_start_progress_bg).setBackgroundResource(R.drawable.inprogress_and_clear_bg);
			findViewById(R.id.main_start_progress_bg).setVisibility(View.VISIBLE);
			findViewById(R.id.main_start_progress_clear).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.main_start_progress_bg).setVisibility(View.GONE);
			findViewById(R.id.main_start_progress_clear).setVisibility(View.GONE);
		}
	}

	/**
	 * Refreshes the bonus puzzle list off the main thread, raises a notification when new bonus
	 * puzzles appeared, then prunes stale bonus entries from the progress list on the main thread.
	 */
	class BonusCheckTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ServerResponse) result);
		}

		protected ServerResponse loadInBackground(String... params) {
			ServerResponse response;
			try {
				int bonusCount = PreferencesStore.getCountOfBonusCrosswords(SplashActivity.this);
				response = new ServerResponse();
				// Fetches when no bonus puzzles are stored, when the last update is over 10
				// minutes (600000 ms) old, or when the stored time lies in the future; otherwise
				// the stored list is used and no notification is raised.
				if (bonusCount == 0
						|| PreferencesStore.getBonusLastUpdateTime(SplashActivity.this) + 600000L < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)
						|| PreferencesStore.getBonusLastUpdateTime(SplashActivity.this) > System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this)) {
					PreferencesStore.setBonusLastUpdateTime(SplashActivity.this, System.currentTimeMillis() - PreferencesStore.getTimerCorrection(SplashActivity.this));
					JsonParser parser = new JsonParser();
					response.setMessage("");
					response.setPayload(parser.fetch(Constants.bonusUrl, 5000, SplashActivity.this, false, false, true));
				}
				AppUtils.importBonusCrosswords(SplashActivity.this, response.getPayload());
				// A larger count after the import marks new bonus puzzles, which raises a
				// notification if bonus notifications are enabled in settings.
				if (PreferencesStore.getCountOfBonusCrosswords(SplashActivity.this) > bonusCount) {
					response.setMessage("true");
				}
				if (response != null && response.getMessage() != null && response.getMessage().equals("true") && PreferencesStore.isSettingsBonus(SplashActivity.this)) {
					Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
					intent.putExtra(Constants.extraFromNotification, "true");
					// The notification reopens the menu with the from-notification extra, which
					// onResume reports as tracking event 10.
					PendingIntent contentIntent = PendingIntent.getActivity(SplashActivity.this, 1200, intent, 0);
					Notification notification = new Notification.Builder(SplashActivity.this)
							.setSmallIcon(getNotificationIcon()).setContentTitle("Sudoku Wizard")
							.setContentText("Bonus Puzzle is available! Come to solve!").setContentIntent(contentIntent)
							.setAutoCancel(true).build();
					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
				}
			} catch (Exception e) {
				// Any failure during fetch or import yields a null result; handleResult does not
				// read it.
				response = null;
			}
			return response;
		}

		/**
		 * Removes each in-progress entry under 1000000 that no longer matches a stored bonus id,
		 * then saves and redraws the list if anything was removed.
		 */
		protected void handleResult(ServerResponse response) {
			try {
				int bonusCount = PreferencesStore.getCountOfBonusCrosswords(SplashActivity.this);
				boolean isRemoved = false;
				for (int i = 0; i < PreferencesStore.getInProgressCount(SplashActivity.this); i++) {
					boolean isFound = false;
					for (int j = 0; j < bonusCount; j++) {
						if (("_bonus_" + PreferencesStore.getInProgressStartTime(SplashActivity.this, i)).equals(PreferencesStore.getIdOfBonusCrossword(SplashActivity.this, j))) {
							isFound = true;
						}
					}
					// Bonus puzzles that are no longer offered get dropped from the progress list
					if (!isFound && PreferencesStore.getInProgressStartTime(SplashActivity.this, i) < 1000000L) {
						PreferencesStore.removeInProgressCrossword(SplashActivity.this, PreferencesStore.getInProgressStartTime(SplashActivity.this, i));
						// Removal shifts later entries down one place, so the index steps back to
						// check the entry that moved into this slot.
						i--;
						isRemoved = true;
					}
				}
				if (isRemoved) {
					new UserApi(SplashActivity.this).saveInProgress();
					updateProgressList();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches one day's puzzle: params[0] is the URL and params[1] the day key. A response with
	 * crossword_id advances the last refreshed time and stores the mapping in both directions
	 * between "_daily_" plus the key and the id.
	 */
	class DailyPuzzleTask extends AsyncTask {
		long dateKey;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ServerResponse) result);
		}

		protected ServerResponse loadInBackground(String... params) {
			ServerResponse response;
			try {
				JsonParser parser = new JsonParser();
				response = new ServerResponse();
				if (params[1] != null) {
					try {
						dateKey = Long.parseLong(params[1]);
					} catch (Exception e) {
					}
				}
				response.setMessage(params[1]);
				response.setPayload(parser.fetch(params[0], 5000, SplashActivity.this, false, true, true));
				if (response != null && response.getPayload().has("crossword_id")) {
					// The last refreshed time only moves forward, so syncDailyPuzzles stops
					// refetching once the day's puzzle arrived.
					if (PreferencesStore.getLastRefreshedCrosswordTime(SplashActivity.this) < dateKey) {
						PreferencesStore.setLastRefreshedCrosswordTime(dateKey, SplashActivity.this);
					}
					Long crosswordId = Long.valueOf(response.getPayload().getString("crossword_id"));
					PreferencesStore.setJsonIdByTimeBasedId(SplashActivity.this, "_daily_" + response.getMessage(), crosswordId.longValue());
					PreferencesStore.setTimeBasedIdByJsonId(SplashActivity.this, "_daily_" + response.getMessage(), crosswordId.longValue());
				}
			} catch (Exception e) {
				response = null;
			}
			return response;
		}

		protected void handleResult(ServerResponse response) {
		}
	}

	/**
	 * Fetches several days in turn through one shared response object, applying the same
	 * refresh-time and id mapping as DailyPuzzleTask to every response that contains crossword_id.
	 */
	class DailyPuzzlesBatchTask extends AsyncTask {
		long dateKey;
		ArrayList<CrosswordRequest> requests;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ServerResponse) result);
		}

		public DailyPuzzlesBatchTask(ArrayList<CrosswordRequest> requests) {
			this.requests = requests;
		}

		protected ServerResponse loadInBackground(String... params) {
			ServerResponse response;
			try {
				JsonParser parser = new JsonParser();
				response = new ServerResponse();
				for (int i = 0; i < requests.size(); i++) {
					if (requests.get(i) != null) {
						try {
							dateKey = Long.parseLong(requests.get(i).getDate());
						} catch (Exception e) {
						}
					}
					response.setMessage(requests.get(i).getDate());
					response.setPayload(parser.fetch(requests.get(i).getUrl(), 5000, SplashActivity.this, false, true, true));
					if (response != null && response.getPayload().has("crossword_id")) {
						if (PreferencesStore.getLastRefreshedCrosswordTime(SplashActivity.this) < dateKey) {
							PreferencesStore.setLastRefreshedCrosswordTime(dateKey, SplashActivity.this);
						}
						Long crosswordId = Long.valueOf(response.getPayload().getString("crossword_id"));
						PreferencesStore.setJsonIdByTimeBasedId(SplashActivity.this, "_daily_" + response.getMessage(), crosswordId.longValue());
						PreferencesStore.setTimeBasedIdByJsonId(SplashActivity.this, "_daily_" + response.getMessage(), crosswordId.longValue());
					}
				}
			} catch (Exception e) {
				response = null;
			}
			return response;
		}

		protected void handleResult(ServerResponse response) {
		}

		public void start() {
			// Runs only with a non-empty list; the parameters passed are those of the first
			// request, while the loop works through the whole list.
			if (requests != null && requests.size() > 0) {
				execute(new String[]{requests.get(0).getUrl(), requests.get(0).getDate()});
			}
		}
	}

	class WeeklyStatusTask extends AsyncTask {
		Context context;

		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ServerResponse) result);
		}

		public WeeklyStatusTask(Context context, int type) {
			this.context = context;
		}

		/**
		 * Posts params[0] to the user API with ServerApi and returns its response, or null when
		 * the post throws.
		 */
		protected ServerResponse loadInBackground(String... params) {
			ServerResponse response = null;
			try {
				response = new ServerApi(context)
						.postUserRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", params[0]);
			} catch (Exception e) {
			}
			return response;
		}

		protected void handleResult(ServerResponse response) {
			try {
				if (response != null && response.getMessage().equals("getWeeklyStatusForUser")) {
					JSONObject result = response.getPayload().getJSONObject("result");
					result.getInt("place");
					result.getInt("count");
				}
			} catch (Exception e) {
			}
		}
	}
}
