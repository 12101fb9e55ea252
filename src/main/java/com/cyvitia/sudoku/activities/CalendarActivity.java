/*
 * Shows the daily-puzzle calendar screen with a coin counter, and launches the puzzle screen for a
 * chosen day. Building the calendar can first insert one stored entry for each day released since
 * the last saved time. Rewarded-video callbacks, a Facebook profile tracker and a server user-info
 * request feed the coin total and the achievement checks. Many boolean fields are shared between
 * the lifecycle methods (onCreate, onStart, onResume, onPause, onStop) and the asynchronous
 * callbacks, so the order of those calls decides what happens. Achievements are shown one at a
 * time: any more that qualify are queued in a local database and shown later by
 * processPendingPrompts.
 */
package com.cyvitia.sudoku.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.widget.LoginButton;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.model.LabeledValue;
import com.cyvitia.sudoku.model.SavedGame;
import com.cyvitia.sudoku.custom_views.CalendarView;
import com.cyvitia.sudoku.cache.Award;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.ActionListener;
import com.cyvitia.sudoku.helpers.AwardDatabase;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.IntListListener;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.PuzzleDatabase;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.StartStopListener;
import com.cyvitia.sudoku.helpers.UserApi;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fields below are plain flags on the UI thread. Callbacks from the ad SDK, the profile
 * tracker and the server set them, and lifecycle methods read them later, so several fields carry
 * meaning from one lifecycle call to the next.
 */
public class CalendarActivity extends AppCompatActivity {


    /**
     * True while an achievement dialog is on screen. checkRewards queues any further award while
     * this is set, and in this class only processPendingPrompts writes it back.
     */
    private boolean rewardInProgress = false;
    /**
     * Set false when an ad is requested. Any ad callback sets it true, which keeps the 5-second
     * watchdog in showRewardedAd and onRewardedVideoAdClosed from also showing the no-ads dialog.
     */
    private boolean adResolved = false;



    private ImageView coinAnimationView;
    private CalendarView calendarView;
    /**
     * Marks that the activity was paused for something other than opening the shop. onResume then
     * reports a fresh login to the server once and clears it.
     */
    private boolean leftApp;
    private SoundPlayer soundPlayer;
    /**
     * Set once a dated puzzle has been launched. On return, onResume rebuilds the calendar with
     * resync so new day entries and progress show.
     */
    private boolean dailyPicked;
    private int screenHeight;
    /**
     * True between onPause and onResume. The reward callback reads it to decide whether to grant
     * now or defer the grant through thankPending.
     */
    private boolean inBackground;
    /**
     * While true, the coin label is left to the staged animation in animateCoinCount, and other
     * code skips overwriting it with the stored total.
     */
    private boolean coinsAnimating = false;
    /**
     * Set by openShop so the pause that follows is not counted as leaving the app. onPause clears
     * it again.
     */
    private boolean shopOpened = false;
    /**
     * Blocks header buttons, shop and puzzle launches while a dialog owned by this screen is open.
     * onResume clears it.
     */
    private boolean interactionLocked;
    private ProfileTracker profileTracker;
    /**
     * Set when an ad opens. The next onResume consumes it by hiding the loading overlay instead of
     * re-registering the ad listener.
     */
    private boolean rewardEarned;
    /**
     * Guard so that a second resync request that arrives while populateCalendar is inserting day
     * entries returns at once.
     */
    private boolean calendarLoading;
    /**
     * Prevents a second puzzle screen from being started before onResume clears this flag again.
     */
    private boolean mainLaunching = false;
    /**
     * Set by the reward callback while in the background. onResume performs the deferred coin
     * grant and thank-you dialog when it sees it.
     */
    private boolean thankPending;
    private RelativeLayout calendarContainer;
    private TextView calendarTitle;
    private int screenWidth;
    private TextView coinsText;
    private ImageButton backButton;
    /**
     * Opened in onCreate and closed in onStop. populateCalendar opens its own PuzzleDatabase
     * instead of using this one.
     */
    private PuzzleDatabase calendarStore;
    /**
     * Local queue of achievements that qualified while another achievement dialog was showing.
     * enqueuePrompt fills it and processPendingPrompts drains it.
     */
    private AwardDatabase pendingPrompts;
    private LoginButton loginButton;
    private ImageView closeHelpButton;
    /**
     * Listener for the rewarded-video SDK. It is registered in onCreate and re-registered in
     * onResume unless an ad has just opened. Every failure path hides the loading overlay, locks
     * interaction and shows the same no-ads dialog.
     */
    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

            // Resolving first keeps the 5-second watchdog from also reporting a failure after the
            // reward has arrived.
            adResolved = true;

            // While the activity is in the background, the coin grant and thank-you dialog wait
            // for the next onResume through thankPending. Otherwise they run at once on the UI
            // thread.
            if (inBackground) {
                thankPending = true;
            } else {

                // View changes and dialogs are posted to the UI thread, whatever thread the SDK
                // calls this listener on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         findViewById(R.id.splash_container_2).setVisibility(View.GONE);
                        try {
                            UserApi userApi = new UserApi(CalendarActivity.this);
                            userApi.saveUserVideo("calendar" + PreferencesStore.getVideoStartPlaceDescription(CalendarActivity.this));
                            // The grant adds the configured video reward to the stored coins. For
                            // example, 120 stored and a reward of 25 become 145, and the same
                            // amount is passed to the award dialog.
                            PreferencesStore.setCoins(PreferencesStore.getCoins(CalendarActivity.this) + PreferencesStore.getVideoCoast(CalendarActivity.this), CalendarActivity.this);
                            DialogHelper.showAwardDialog(CalendarActivity.this, "" + getText(R.string.dialog_thank), -2, 6, true, PreferencesStore.getVideoCoast(CalendarActivity.this),false);

                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }

        @Override
        public void onRewardedVideoInitSuccess() {
        }

        @Override
        public void onVideoAvailabilityChanged(final boolean available) {
            // Only a change to available counts as a resolution. Losing availability leaves the
            // watchdog running.
            if (available) {
                adResolved = true;
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // Opening an ad means the activity will pause and resume. This flag makes the next
            // onResume hide the overlay and skip re-registering the listener.
            rewardEarned = true;
            adResolved = true;
        }

        @Override
        public void onRewardedVideoShowFail(final SupersonicError error) {

            adResolved = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.splash_container_2).setVisibility(View.GONE);

                    // The lock keeps header buttons and puzzle launches inactive while the no-ads
                    // dialog is open.
                    setInteractionLocked(true);

                    DialogHelper.showNoInternetDialog(CalendarActivity.this, getString(R.string.dialog_no_ads), getString(R.string.dialog_no_ads_sorry), null,6);

                }
            });
        }

        @Override
        public void onRewardedVideoInitFail(final SupersonicError error) {

            adResolved = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    error.getErrorMessage();
                    error.getErrorCode();

                    findViewById(R.id.splash_container_2).setVisibility(View.GONE);

                    setInteractionLocked(true);

                    DialogHelper.showNoInternetDialog(CalendarActivity.this, getString(R.string.dialog_no_ads), getString(R.string.dialog_no_ads_sorry), null,6);

                }
            });
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // A close with no earlier callback that resolved the request is treated as a failed
            // ad. After a reward or video start, the close only hides the overlay.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.splash_container_2).setVisibility(View.GONE);

                    if (!adResolved) {

                        setInteractionLocked(true);

                        DialogHelper.showNoInternetDialog(CalendarActivity.this, getString(R.string.dialog_no_ads), getString(R.string.dialog_no_ads_sorry), null,6);

                    }
                }
            });
        }

        @Override
        public void onVideoStart() {

            // A started video counts as resolved, so the watchdog stays quiet while it plays. The
            // overlay is removed so the video is not covered.
            adResolved = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.splash_container_2).setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onVideoEnd() {
        }
    };

    /**
     * Passed to switchProfileAndSync so the coin label is refreshed again when that sync finishes.
     */
    private ActionListener coinsRefreshCallback = new ActionListener() {
        @Override
        public void onAction() {
            refreshProfileCoins();
        }
    };

    /**
     * Passed to switchProfile. After a profile switch it refreshes coins and rebuilds the calendar
     * with resync, so entries for the new user are inserted.
     */
    private ActionListener profileSyncCallback = new ActionListener() {
        @Override
        public void onAction() {
            refreshProfileCoins();
            // The stored timer correction is subtracted from the device clock, giving the same
            // "now" that refreshCalendar uses.
            populateCalendar(System.currentTimeMillis() - PreferencesStore.getTimerCorrection(CalendarActivity.this), true);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();


        // From here until onResume, the reward callback defers its grant instead of showing a
        // dialog.
        this.inBackground = true;

        if (SudokuApplication.adManager != null) {
            SudokuApplication.adManager.onPause(this);
        }

        if (calendarView != null) {
            // The current calendar view is paused here and resumed in onResume. A rebuilt view is
            // paused before it is replaced.
            calendarView.pause();
        }

        // Opening the shop pauses this activity too. shopOpened lets that one pause pass without
        // counting as leaving the app, and is then reset so later pauses count.
        if (!shopOpened) {
            leftApp = true;
        } else {
            shopOpened = false;
        }
    }

    public void retryRewardedAd() {
        showRewardedAd();
    }

    /**
     * Asks the SDK to show a rewarded video. If none is ready, it checks once more after 2
     * seconds. Independently, a 5-second watchdog shows the no-ads dialog if no callback has
     * resolved the request by then. adResolved is reset first so both timers start from an
     * unresolved state.
     */
    public void showRewardedAd() {

        adResolved = false;

        if (SudokuApplication.adManager.isRewardedVideoAvailable()) {
            SudokuApplication.adManager.showRewardedVideo(Constants.rewardedPlacement);
        } else {
            // Single retry: when the ad is still unavailable 2 seconds later, the failure is
            // reported at once and marked resolved, so the 5-second watchdog does not report it
            // again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (SudokuApplication.adManager.isRewardedVideoAvailable()) {
                        SudokuApplication.adManager.showRewardedVideo(Constants.rewardedPlacement);
                    } else {
                        findViewById(R.id.splash_container_2).setVisibility(View.GONE);

                        setInteractionLocked(true);

                        adResolved = true;

                        DialogHelper.showNoInternetDialog(CalendarActivity.this, getString(R.string.dialog_no_ads), getString(R.string.dialog_no_ads_sorry), null,6);

                    }
                }
            }, 2000);
        }

        // Give up if no ad callback arrived in time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs 5 seconds after the request whether or not the 2-second retry ran. It acts
                // only when neither the retry nor any listener callback has set adResolved.
                if (!adResolved) {
                    findViewById(R.id.splash_container_2).setVisibility(View.GONE);

                    setInteractionLocked(true);

                    adResolved = true;

                    DialogHelper.showNoInternetDialog(CalendarActivity.this, getString(R.string.dialog_no_ads), getString(R.string.dialog_no_ads_sorry), null,6);

                }
            }
        }, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pendingPrompts = new AwardDatabase(this);


        this.leftApp = false;

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.soundPlayer = SudokuApplication.getSoundPlayer();
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Called directly so the window flags in onWindowFocusChanged are applied before the first
        // layout, not only when focus later changes.
        onWindowFocusChanged(true);

        // The layout is looked up by resource name through ResourceIds instead of a generated R
        // id.
        setContentView(ResourceIds.getLayoutId(this, "activity_calendar"));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;

        // The listener must be registered before initRewardedVideo so that init success or failure
        // reaches this activity.
        SudokuApplication.adManager.setRewardedVideoListener(this.rewardedVideoListener);

        // The user id given to the ad SDK joins the Android id and the first-start time with an
        // underscore.
        String clientUserId = AppUtils.getAndroidId(this) + "_" + PreferencesStore.getFirstStartTime(this);
        String apiKey = Constants.appId;
        SudokuApplication.adManager.initRewardedVideo(this, apiKey, clientUserId);

        this.backButton = (ImageButton) findViewById(R.id.btn_profile_header_back);
        ((ImageButton) findViewById(R.id.btn_profile_header_coins)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_profile_header_coins)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shop opens only when no tutorial step is active and no dialog holds the
                // interaction lock. The back button checks the same two conditions.
                if ((PreferencesStore.getHelpStep(CalendarActivity.this) == Constants.TutorialStep.OFF || PreferencesStore.getHelpStep(CalendarActivity.this) == Constants.TutorialStep.FINISH) && !isInteractionLocked()) {

                    openShop();
                }
            }
        });
        this.loginButton = (LoginButton) findViewById(R.id.login_button_first);
        // Read permissions must be set before loginButton is clicked in loginWithFacebook, so the
        // login flow asks for them.
        this.loginButton.setReadPermissions(Arrays.asList(new String[]{"user_friends", "public_profile", "email"}));
        this.calendarTitle = (TextView) findViewById(R.id.txt_calendar);
        this.calendarContainer = (RelativeLayout) findViewById(R.id.calendar_view_container);
        // Text sizes here grow with screen width and with the height-to-width ratio relative to
        // 16:9, and are divided by densityDpi. The first size is computed in integer arithmetic,
        // while the splash sizes below use float arithmetic.
        this.calendarTitle.setTextSize(metrics.widthPixels / 14 / 8 * 3 * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9 / 16);
        this.coinsText = (TextView) findViewById(R.id.profile_coins);
        this.coinsText.setTextSize(metrics.widthPixels / 11 / 4 * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9 / 16);
        ((TextView) findViewById(R.id.txt_help_step_8)).setTextSize(metrics.widthPixels / 15 / 2 * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9 / 16);
        ViewGroup.LayoutParams params = findViewById(R.id.progress_bar).getLayoutParams();
        // The spinner is a square one-sixth of the screen width (12/72): on a 1080-pixel-wide
        // screen, 180 by 180 pixels.
        params.height = (metrics.widthPixels * 12) / 72;
        params.width = (metrics.widthPixels * 12) / 72;
        findViewById(R.id.progress_bar).setLayoutParams(params);
        ((TextView) findViewById(R.id.txt_splash_1)).setTextSize(metrics.widthPixels / 13.0f / 4.0f * 2.0f * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9.0f / 16.0f);
        ((TextView) findViewById(R.id.txt_splash_2)).setTextSize(metrics.widthPixels / 13.0f / 6.0f * 2.0f * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9.0f / 16.0f);
        this.backButton.setSoundEffectsEnabled(false);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((PreferencesStore.getHelpStep(CalendarActivity.this) == Constants.TutorialStep.OFF || PreferencesStore.getHelpStep(CalendarActivity.this) == Constants.TutorialStep.FINISH) && !isInteractionLocked()) {

                    soundPlayer.playClick();
                    // finish is delayed 200 ms after the click sound, so the sound is started
                    // before the activity closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                finish();
                            } catch (Exception ex) {

                            }
                        }
                    }, 200);
                }
            }
        });

        this.coinAnimationView = (ImageView) findViewById(R.id.coin_animation_container);

        ViewGroup.LayoutParams params2 = this.coinAnimationView.getLayoutParams();
        // The coin animation image is a square one-tenth of the screen width, for example 108
        // pixels on a 1080-pixel screen.
        params2.height = metrics.widthPixels / 10;
        params2.width = metrics.widthPixels / 10;
        this.coinAnimationView.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = findViewById(R.id.progress_bar_2).getLayoutParams();
        params3.height = (metrics.widthPixels * 12) / 72;
        params3.width = (metrics.widthPixels * 12) / 72;
        findViewById(R.id.progress_bar_2).setLayoutParams(params3);
        ((TextView) findViewById(R.id.txt_splash_1_2)).setTextSize(metrics.widthPixels / 13.0f / 4.0f * 2.0f * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9.0f / 16.0f);
        ((TextView) findViewById(R.id.txt_splash_2_2)).setTextSize(metrics.widthPixels / 13.0f / 6.0f * 2.0f * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9.0f / 16.0f);

        this.closeHelpButton = (ImageView) findViewById(R.id.btn_close_help_step);
        this.closeHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHelp();
            }
        });

        ViewGroup.LayoutParams params4 = this.closeHelpButton.getLayoutParams();
        // The close button for the help overlay is one-eighth of the screen width and starts
        // hidden. refreshHelpState and advanceHelpStep show it.
        params4.height = metrics.widthPixels / 8;
        params4.width = metrics.widthPixels / 8;
        this.closeHelpButton.setLayoutParams(params4);
        this.closeHelpButton.setVisibility(View.GONE);

        this.calendarStore = new PuzzleDatabase(this);

        this.dailyPicked = false;


        // Builds the first calendar view without resync. Inserting newly released days is left to
        // later refreshes (after a puzzle or a profile switch).
        refreshCalendar(false);


        // Starts with header and calendar navigation enabled. refreshHelpState in onResume may
        // lock them again for the help overlay.
        unlockNavigation();



        // The calendar help flags are set only outside the main tutorial. When calendar help has
        // not been finished, both stages are armed. Once it is finished, both are cleared so the
        // overlay never returns.
        if (PreferencesStore.getHelpStep(CalendarActivity.this) == Constants.TutorialStep.OFF || PreferencesStore.getHelpStep(CalendarActivity.this) == Constants.TutorialStep.FINISH) {
            if (!PreferencesStore.isCalendarHelpFinished(CalendarActivity.this)) {
                PreferencesStore.setCalendarHelpShowed(CalendarActivity.this, true);
                PreferencesStore.setCalendarHelp2Showed(CalendarActivity.this, true);
            } else {
                PreferencesStore.setCalendarHelpShowed(CalendarActivity.this, false);
                PreferencesStore.setCalendarHelp2Showed(CalendarActivity.this, false);
            }
        }

        // Shows the stored coin total unless an animation is driving the label.
        if (!this.coinsAnimating) {
            this.coinsText.setText("" + PreferencesStore.getCoins(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        this.inBackground = false;

        // Achievements are checked on every resume, so goals reached in the puzzle screen are
        // awarded when the user comes back.
        checkRewards();

        // If an ad just opened, this resume follows the ad closing. The flag is consumed and the
        // loading overlay hidden, and the listener is not registered again this time.
        if (!rewardEarned) {
            SudokuApplication.adManager.setRewardedVideoListener(this.rewardedVideoListener);
        } else {
            rewardEarned = false;
            findViewById(R.id.splash_container_2).setVisibility(View.GONE);

        }

        // Completes a grant deferred by the ad listener while the activity was in the background.
        // The flag is cleared first so the grant runs once.
        if (thankPending) {
            // Clearing the flag before granting means a later resume cannot pay the same reward
            // again.
            thankPending = false;

            findViewById(R.id.splash_container_2).setVisibility(View.GONE);

            try {
                UserApi userApi = new UserApi(this);
                userApi.saveUserVideo("calendar" + PreferencesStore.getVideoStartPlaceDescription(this));
                PreferencesStore.setCoins(PreferencesStore.getCoins(CalendarActivity.this) + PreferencesStore.getVideoCoast(CalendarActivity.this), CalendarActivity.this);
                DialogHelper.showAwardDialog(CalendarActivity.this, "" + getText(R.string.dialog_thank), -2, 6, true, PreferencesStore.getVideoCoast(CalendarActivity.this),false);
            } catch (Exception ex) {

            }
        }


        if (!this.coinsAnimating) {
            this.coinsText.setText("" + PreferencesStore.getCoins(this));
        }
        overridePendingTransition(R.anim.transation, R.anim.transation2);
        // After a dated puzzle was launched, the calendar is rebuilt with resync so new entries
        // and progress appear. dailyPicked is not reset here, so every later resume rebuilds as
        // well.
        if (this.dailyPicked) {
            refreshCalendar(true);
        }
        // calendarView is never null here because onCreate always builds one through
        // refreshCalendar.
        this.calendarView.resume();

        if (SudokuApplication.adManager != null) {
            SudokuApplication.adManager.onResume(this);
        }

        // Reports a login only when leftApp was set and the sum of guest id and Facebook id is not
        // negative. The flag is cleared so one return sends one report.
        if (this.leftApp && PreferencesStore.getGuestId(this) + PreferencesStore.getFbId(this) >= 0) {
            this.leftApp = false;
            UserApi userApi = new UserApi(this);
            userApi.sendLastLoginDefault();
            SudokuApplication.setActive(true);
        }



        PreferencesStore.markFirstCalendarShown(this);
        // Every resume unlocks interaction, stops the coin-animation guard and allows a new puzzle
        // launch, whatever state was left before the pause.
        this.interactionLocked = false;

        this.coinsAnimating = false;

        this.mainLaunching = false;

        refreshHelpState();
    }

    /**
     * Sets the main tutorial step to FINISH and hides the step-8 overlay. It then shows the first
     * calendar help stage again, with navigation locked, only while isCalendarHelpShowed is true.
     */
    private void refreshHelpState() {


        // Forcing FINISH means that on this screen the shop, back and login guards that test for
        // OFF or FINISH always pass after a resume.
        PreferencesStore.setHelpStep(CalendarActivity.this, Constants.TutorialStep.FINISH);
        findViewById(R.id.help_step_8).setVisibility(View.GONE);
        unlockNavigation();
        closeHelpButton.setVisibility(View.GONE);


        if (PreferencesStore.isCalendarHelpShowed(CalendarActivity.this)) {
            lockNavigation();
            closeHelpButton.setVisibility(View.VISIBLE);

            findViewById(R.id.help_step_8).setVisibility(View.VISIBLE);
            findViewById(R.id.help_step_8).setBackgroundResource(R.drawable.help_step_8_1_bg);
        }


    }

    /**
     * Moves the calendar help forward one stage. Stage one swaps the overlay to its second
     * background and text and hides the calendar's navigation buttons. Stage two, only when
     * finished is true, sets the main tutorial to STEP8 and starts the blinking hint. Stage two
     * with finished false just unlocks navigation.
     */
    public void advanceHelpStep(boolean finished) {

        if (PreferencesStore.isCalendarHelpShowed(this)) {

            // Stage one is marked done locally and on the server before the view changes, so a
            // failure in the try block below cannot show this stage again.
            PreferencesStore.setCalendarHelpShowed(this, false);


            PreferencesStore.setCalendarHelpFinished(this, true);
            UserApi userApi = new UserApi(this);
            userApi.completeCHelp();

            try {
                findViewById(R.id.help_step_8).setBackgroundResource(R.drawable.help_step_8_2_bg);
                lockNavigationForHelp();
                closeHelpButton.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txt_help_step_8)).setText(R.string.help_step_8_2);

            } catch (Exception ex) {

            }

        } else if (PreferencesStore.isCalendarHelp2Showed(this)) {
            // Callers pass finished to choose between moving on to the STEP8 hint and simply
            // releasing the navigation lock.
            if (finished) {

                PreferencesStore.setCalendarHelp2Showed(this, false);

                try {
                    // The step must be STEP8 before animateHelpStep8 is called, because that
                    // method does nothing at any other step.
                    PreferencesStore.setHelpStep(this, Constants.TutorialStep.STEP8);

                    lockNavigationForStep8();
                    closeHelpButton.setVisibility(View.VISIBLE);

                    ((TextView) findViewById(R.id.txt_help_step_8)).setText(R.string.help_step_8);
                    animateHelpStep8();


                } catch (Exception ex) {

                }
            } else {
                unlockNavigation();
                closeHelpButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Disables both header buttons and asks the calendar view to disable its navigation buttons.
     * The three lock methods differ only in which CalendarView call they make.
     */
    private void lockNavigation() {

        try {
            findViewById(R.id.btn_profile_header_coins).setEnabled(false);
            findViewById(R.id.btn_profile_header_back).setEnabled(false);

            if (calendarView != null) {
                calendarView.disableNavButtons();
            }


        } catch (Exception ex) {

        }
    }

    /**
     * Same header lock as lockNavigation, but the calendar's navigation buttons are hidden instead
     * of disabled.
     */
    private void lockNavigationForHelp() {

        try {
            findViewById(R.id.btn_profile_header_coins).setEnabled(false);
            findViewById(R.id.btn_profile_header_back).setEnabled(false);

            if (calendarView != null) {
                calendarView.hideNavButtons();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Header lock used for the STEP8 hint. The calendar view's own lockNavButtons decides which
     * buttons stay usable.
     */
    private void lockNavigationForStep8() {

        try {
            findViewById(R.id.btn_profile_header_coins).setEnabled(false);
            findViewById(R.id.btn_profile_header_back).setEnabled(false);

            if (calendarView != null) {
                calendarView.lockNavButtons();
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Undoes all three lock variants for the header buttons and calls enableNavButtons on the
     * calendar view. calendarView may still be null when this runs from advanceHelpStep before the
     * first build, hence the check.
     */
    private void unlockNavigation() {

        try {
            findViewById(R.id.btn_profile_header_coins).setEnabled(true);
            findViewById(R.id.btn_profile_header_back).setEnabled(true);

            if (calendarView != null) {
                calendarView.enableNavButtons();
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Only at tutorial STEP8, shows the overlay and loops a blinking hint on img_help_step_8. Each
     * cycle shows the selector for 250 ms and the invisible frame for 400 ms, twice, so one cycle
     * lasts 1300 ms.
     */
    public void animateHelpStep8() {



        if (PreferencesStore.getHelpStep(this) == Constants.TutorialStep.STEP8) {
            findViewById(R.id.help_step_8).setVisibility(View.VISIBLE);
            findViewById(R.id.help_step_8).setBackgroundResource(R.drawable.help_step_8_bg);
            ImageView img = (ImageView) findViewById(R.id.img_help_step_8);

            AnimationDrawable frameAnimation = new AnimationDrawable();
            // setOneShot(false) makes the frames repeat until the drawable is replaced or the
            // overlay hidden.
            frameAnimation.setOneShot(false);
            frameAnimation.addFrame(getResources().getDrawable(ResourceIds.getDrawableId(getApplicationContext(), "help_step8_selector")), 250);
            frameAnimation.addFrame(getResources().getDrawable(ResourceIds.getDrawableId(getApplicationContext(), "help_step1_selector_invisible")), 400);
            frameAnimation.addFrame(getResources().getDrawable(ResourceIds.getDrawableId(getApplicationContext(), "help_step8_selector")), 250);
            frameAnimation.addFrame(getResources().getDrawable(ResourceIds.getDrawableId(getApplicationContext(), "help_step1_selector_invisible")), 400);
            img.setImageDrawable(frameAnimation);
            frameAnimation.start();
        }

    }

    /**
     * Builds the calendar for the corrected current time: device time minus the stored timer
     * correction.
     */
    private void refreshCalendar(boolean resync) {
        populateCalendar(System.currentTimeMillis() - PreferencesStore.getTimerCorrection(this), resync);
    }

    /**
     * With resync, it first inserts a stored day entry for each day released since the last saved
     * time and advances that time. It then always replaces the calendar view with a new one, which
     * reads the stored entries.
     */
    private void populateCalendar(long now, boolean resync) {
        if (resync) {

            // A resync already under way is not repeated. Without resync, the early return never
            // happens and the view is simply rebuilt.
            if (this.calendarLoading) {
                return;
            }
            this.calendarLoading = true;

            PuzzleDatabase db = new PuzzleDatabase(this);
            try {
                long lastCheckDate = PreferencesStore.getLastSavedCrosswordTime(this);
                // Converts the last saved time into a whole-day index from epochStart. For
                // example, epochStart plus 3 days and 5 hours gives index 3. Any time at or before
                // epochStart gives 0.
                int index = lastCheckDate > Constants.epochStart ? (int) ((lastCheckDate - Constants.epochStart) / 86400000L) : 0;

                int i = 0;
                // Add an entry for every day released since the last update
                while (Constants.epochStart + index * 86400000L + Constants.releaseOffset <= now) {
                    i++;

                    // The stored day start is shifted by dayKeyOffset. startDailyPuzzle subtracts
                    // the same offset when it records progress. The end is one millisecond before
                    // the next day's start.
                    long puzzleDay = Constants.epochStart + index * 86400000L + Constants.dayKeyOffset;
                    long puzzleDayEnd = 86400000L + puzzleDay - 1L;

                    String monthPadding = "";
                    String dayPadding = "";

                    // Month and day are zero-padded to two digits. monthOf is incremented before
                    // printing, so a monthOf of 2 prints as "03", and day 7 prints as "07".
                    if (String.valueOf(AppUtils.monthOf(Constants.dateOffset + puzzleDay) + 1).length() < 2) {
                        monthPadding = "0";
                    }
                    if (String.valueOf(AppUtils.dayOfMonth(Constants.dateOffset + puzzleDay)).length() < 2) {
                        dayPadding = "0";
                    }

                    // The puzzle address is dataUrl with a "date=YYYY-MM-DD" query, built from the
                    // shifted day plus dateOffset.
                    String puzzleUrl = Constants.dataUrl + "?date=" + AppUtils.yearOf(Constants.dateOffset + puzzleDay) + "-" + monthPadding + (AppUtils.monthOf(Constants.dateOffset + puzzleDay) + 1) + "-" + dayPadding + AppUtils.dayOfMonth(Constants.dateOffset + puzzleDay);


                    // The new entry starts with an empty first field, a placeholder description
                    // made from the day index, zeros and false for the remaining fields.
                    db.insertPuzzle(new SavedGame(index, "", puzzleUrl, "Description_" + index, puzzleDay, puzzleDayEnd, 0, false, 0L));



                    index++;

                    if (i > 0) {
                        // The saved time moves forward by one day per inserted entry, counted from
                        // the time read before the loop. Three entries added to lastCheckDate L
                        // store L plus 3 days, so the next resync starts at the following day.
                        PreferencesStore.setLastSavedCrosswordTime(i * 86400000L + lastCheckDate, this);
                    }
                }
                this.calendarLoading = false;
            } finally {
                // The database is closed and the loading flag cleared even if an insert throws.
                db.close();
                this.calendarLoading = false;
            }
        }


        if (this.calendarView != null) {
            // The old view is paused before being dropped, so any running work stops while the new
            // view takes its place in the container.
            this.calendarView.pause();
        }
        this.calendarView = new CalendarView(this);
        this.calendarContainer.removeAllViews();
        this.calendarContainer.addView(this.calendarView);
    }

    /**
     * Opens the puzzle screen for a calendar day. A timestamp of -1 opens a fixed entry with id
     * "_daily_0", start time 0 and the name "test.json". Any other value is a stored day start,
     * and the URL for that date is built from it. Nothing happens while help is showing or
     * interaction is locked.
     */
    public void startDailyPuzzle(long timestamp) {


        if (PreferencesStore.isCalendarHelpShowed(this) || PreferencesStore.isCalendarHelp2Showed(this) || isInteractionLocked()) {
            return;
        }

        if (timestamp == -1) {
            soundPlayer.playClick();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);

            // The puzzle id is "_daily_" followed by the timestamp, which is 0 for this fixed
            // entry.
            intent.putExtra(Constants.extraPuzzleId, new StringBuilder().append("_daily_").append(0L).toString());
            intent.putExtra(Constants.extraPuzzleStartTime, 0L);

            intent.putExtra(Constants.extraPuzzleName, "test.json");

            // Checked after the intent is built, so a second tap while a launch is pending does
            // nothing more.
            if (mainLaunching) {
                return;
            }

            // Request code 404 lets onActivityResult tell the puzzle screen's result apart from
            // Facebook login results.
            startActivityForResult(intent, 404);
            mainLaunching = true;

        } else {

            String monthPadding = "";
            String dayPadding = "";

            if (String.valueOf(AppUtils.monthOf(Constants.dateOffset + timestamp) + 1).length() < 2) {
                monthPadding = "0";
            }
            if (String.valueOf(AppUtils.dayOfMonth(Constants.dateOffset + timestamp)).length() < 2) {
                dayPadding = "0";
            }

            // Set before launching, so the next onResume rebuilds the calendar with resync.
            this.dailyPicked = true;

            String puzzleUrl = Constants.dataUrl + "?date=" + AppUtils.yearOf(Constants.dateOffset + timestamp) + "-" + monthPadding + (AppUtils.monthOf(Constants.dateOffset + timestamp) + 1) + "-" + dayPadding + AppUtils.dayOfMonth(Constants.dateOffset + timestamp);

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);

            intent.putExtra(Constants.extraPuzzleId, "_daily_" + timestamp);
            intent.putExtra(Constants.extraPuzzleStartTime, timestamp);
            intent.putExtra(Constants.extraPuzzleName, puzzleUrl);

            // The in-progress key is the day start with dayKeyOffset removed, which is epochStart
            // plus a whole number of days. For a double tap, this and saveInProgress run again
            // before the mainLaunching check.
            PreferencesStore.addInProgressCrossword(this, timestamp - Constants.dayKeyOffset);

            UserApi userApi = new UserApi(this);
            userApi.saveInProgress();


            if (mainLaunching) {
                return;
            }

            startActivityForResult(intent, 404);
            mainLaunching = true;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The window flags are applied only on API 19 and above, and only when focus is gained, so
        // they are re-applied after dialogs or other windows take focus.
        if (Build.VERSION.SDK_INT >= 19) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(5895);
            }
        }
    }

    /**
     * Ends all calendar help at once: tutorial step FINISH, overlay hidden, completion saved
     * locally and sent to the server, all three help flags cleared, navigation unlocked. The back
     * key and the close button both use it.
     */
    private void dismissHelp() {
        PreferencesStore.setHelpStep(this, Constants.TutorialStep.FINISH);
        try {

            findViewById(R.id.help_step_8).setVisibility(View.GONE);

            PreferencesStore.setCalendarHelpFinished(this, true);
            UserApi userApi = new UserApi(this);
            userApi.completeCHelp();


            PreferencesStore.setCalendarHelpShowed(CalendarActivity.this, false);
            PreferencesStore.setCalendarHelp2Showed(CalendarActivity.this, false);
            PreferencesStore.setCalendarHelp3Showed(CalendarActivity.this, false);


            unlockNavigation();
            closeHelpButton.setVisibility(View.GONE);
            this.soundPlayer.playClick();


        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back always clears the interaction lock before deciding, so a dialog's lock is
            // released when the user backs out.
            this.setInteractionLocked(false);

            // During any main tutorial step other than FINISH or OFF, back only dismisses the help
            // and is consumed, so the activity stays open.
            if (PreferencesStore.getHelpStep(this) != Constants.TutorialStep.FINISH && PreferencesStore.getHelpStep(this) != Constants.TutorialStep.OFF) {

                dismissHelp();
                return true;
            }


        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens a coin offer only when unlocked and outside the tutorial. A user already logged in to
     * Facebook gets the no-coins dialog. Otherwise the login-reward dialog is shown. The lock
     * stays set while either dialog is open.
     */
    public void promptFacebookLogin() {

        if (interactionLocked || (PreferencesStore.getHelpStep(this) != Constants.TutorialStep.OFF && PreferencesStore.getHelpStep(this) != Constants.TutorialStep.FINISH)) {
            return;
        }

        this.setInteractionLocked(true);

        if (Profile.getCurrentProfile() != null) {

            this.setInteractionLocked(true);

            DialogHelper.createNoCoinsDialog(CalendarActivity.this, 6);

        } else {
            this.setInteractionLocked(true);

            DialogHelper.createLoginRewardDialog(CalendarActivity.this, 6, null);
        }
    }

    /**
     * Starts Facebook login by clicking the hidden LoginButton. Without internet it shows a dialog
     * whose retry action calls this method again with the same id. The login start place is
     * recorded as "calendar" plus the id in both cases.
     */
    public void loginWithFacebook(final String userId) {

        this.setInteractionLocked(false);
        this.soundPlayer.playClick();


        if (!AppUtils.hasInternetAccess(CalendarActivity.this)) {

            DialogHelper.showInternetDialog(this, getString(R.string.dialog_no_internet), getString(R.string.dialog_please_check), new StartStopListener() {
                @Override
                public void onStart() {
                    try {
                        loginWithFacebook(userId);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onStop() {

                }
            }, 6);

        } else {
            // The button's result comes back through onActivityResult, which passes it on to
            // SplashActivity.facebookCallbackManager.
            this.loginButton.callOnClick();
        }


        PreferencesStore.setLoginStartPlaceDescription("calendar" + userId, this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The tracker made in onStart is stopped here, so each start and stop pair tracks once.
        // The calendar store opened in onCreate is closed at the same point.
        this.profileTracker.stopTracking();

        this.calendarStore.close();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Marked resolved on start, so the listener's close callback does not show a no-ads dialog
        // for a request this activity did not make.
        adResolved = true;

        // A new tracker is created on every start. Each change of the Facebook profile reloads the
        // coin total through refreshProfileCoins.
        this.profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                refreshProfileCoins();
            }
        };


        this.profileTracker.startTracking();
    }

    /**
     * Syncs the shown coins with the current Facebook profile or the default local user, then asks
     * the server for coins and earned awards. The blocking overlay splash_container is hidden when
     * there is no profile or the stored ids match it, and shown when a profile exists but the
     * stored ids differ.
     */
    private void refreshProfileCoins() {

        final Profile currentProfile = Profile.getCurrentProfile();

        if (currentProfile == null) {
            findViewById(R.id.splash_container).setVisibility(View.GONE);
        } else if (PreferencesStore.getFbId(this) > 0 && PreferencesStore.getProfileId(this).equals(currentProfile.getId())) {
            findViewById(R.id.splash_container).setVisibility(View.GONE);
        }


        if (currentProfile != null) {
            PreferencesStore.setUserFbName(this, currentProfile.getFirstName() + " " + currentProfile.getLastName());

            if (!this.coinsAnimating) {
                // switchProfile changes the stored user to this profile id, and its result is
                // shown in the label. profileSyncCallback refreshes coins and calendar once that
                // switch finishes.
                this.coinsText.setText("" + new AppUtils().switchProfile(currentProfile.getId(), CalendarActivity.this, profileSyncCallback));
            }

            if ((PreferencesStore.getFbId(this) < 0) || !PreferencesStore.getProfileId(this).equals(currentProfile.getId())) {
                findViewById(R.id.splash_container).setVisibility(View.VISIBLE);
            }

        } else {
            if (!this.coinsAnimating) {
                // Without a Facebook profile, the fixed id "default_user_new_new" is used as the
                // local user, and checkRewards compares against the same string.
                this.coinsText.setText("" + new AppUtils().switchProfile("default_user_new_new", this, profileSyncCallback));
            }
        }

        // Captured before the request so the response can be discarded if the stored profile id
        // has changed by the time it arrives.
        final String userId = PreferencesStore.getProfileId(this);

        UserApi userApi = new UserApi(this);
        userApi.requestUserInfo(new IntListListener() {
            @Override
            public void onIndicesSelected(int coins, ArrayList<Integer> awardIds) {

                // Ignore results that arrive after the user has changed
                if (userId.equals(PreferencesStore.getProfileId(CalendarActivity.this))) {
                    PreferencesStore.setCoins(coins, CalendarActivity.this);

                    // Award flags are rebuilt only when isAwardsUpdateNeeded reports a difference
                    // for the server's count of award ids.
                    if (awardIds != null && PreferencesStore.isAwardsUpdateNeeded(CalendarActivity.this, awardIds.size()) ) {

                        // All 50 flags are cleared first, so awards missing from the server list
                        // end up unset.
                        for (int i = 0; i<50; i++) {

                            PreferencesStore.setAwardGotInMain(CalendarActivity.this, false, i);
                        }
                        for (int i=0;i<awardIds.size();i++) {

                            // Server award ids start at 1 and local flags at 0. Ids [1, 4] set
                            // flags 0 and 3.
                            PreferencesStore.setAwardGotInMain(CalendarActivity.this, true,awardIds.get(i) - 1);
                        }

                        PreferencesStore.commitAwardEditor(CalendarActivity.this);
                    }

                    try {

                        // The label is set from switchProfileAndSync unless a coin animation owns
                        // it. coinsRefreshCallback refreshes it again after the sync.
                        if (!coinsAnimating) {
                            if (currentProfile != null) {
                                coinsText.setText("" + new AppUtils().switchProfileAndSync(currentProfile.getId(), CalendarActivity.this, coinsRefreshCallback));
                            } else {
                                coinsText.setText("" + new AppUtils().switchProfileAndSync("default_user_new_new", CalendarActivity.this, coinsRefreshCallback));
                            }
                        }


                        coinsText.invalidate();
                    } catch (Exception ex) {

                    }

                    // Re-runs the achievement check with the server's award flags and counters.
                    checkRewards();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of RESULT_OK from the puzzle screen closes the calendar as well. Other
        // result codes leave it open.
        if (requestCode == 404) {


            if (resultCode == RESULT_OK) {
                finish();
            }
        } else {

            super.onActivityResult(requestCode, resultCode, data);

            try {
                // Any other request code is passed to the Facebook callback manager kept
                // statically in SplashActivity, which completes the LoginButton flow.
                SplashActivity.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {

            }

        }
    }

    public void openShop() {

        this.setInteractionLocked(false);

        // Set before starting the shop so the pause it causes is not treated as leaving the app.
        this.shopOpened = true;
        startActivity(new Intent(getApplicationContext(), ShopActivity.class));
    }

    /**
     * Requests a rewarded video for coins. Without internet it shows a retry dialog that calls
     * this method again. Otherwise it reports the request, counts it, shows the loading overlay
     * and starts the ad, after 2 seconds when doSplash is true. After 100 requests the no-ads
     * dialog appears instead.
     */
    public void requestVideoCoins(final boolean doSplash) {

        this.setInteractionLocked(false);

        if (!AppUtils.hasInternetAccess(CalendarActivity.this)) {

            DialogHelper.showInternetDialog(this, "No Internet Connection", "Please, check your internet connection.", new StartStopListener() {
                @Override
                public void onStart() {
                    try {
                        requestVideoCoins(doSplash);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onStop() {

                }
            }, 6);

            return;
        }

        UserApi userApi = new UserApi(this);
        userApi.saveUserWantVideo();

        this.setInteractionLocked(false);

        // The count read from PreferencesStore is incremented before each show. When it reaches
        // 100, every later call takes the else branch.
        if (PreferencesStore.getVideoShowsCountInSession(this) < 100) {
            PreferencesStore.setVideoShowsCountInSession(CalendarActivity.this, PreferencesStore.getVideoShowsCountInSession(this) + 1);

            findViewById(R.id.splash_container_2).setVisibility(View.VISIBLE);

            if (doSplash) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The flag that would show a video when a puzzle starts is cleared, so
                            // this request is not followed by a second ad.
                            PreferencesStore.setNeedShowVideoAdOnCrossStart(CalendarActivity.this, false);
                            retryRewardedAd();
                        } catch (Exception ex) {

                        }
                    }
                }, 2000);

            } else {
                PreferencesStore.setNeedShowVideoAdOnCrossStart(this, false);
                retryRewardedAd();
            }
        } else {
            // At the cap, the request is marked resolved so no watchdog or close callback shows a
            // second dialog.
            setInteractionLocked(true);

            adResolved = true;

            findViewById(R.id.splash_container_2).setVisibility(View.GONE);
            DialogHelper.showNoInternetDialog(CalendarActivity.this, getString(R.string.dialog_no_ads), getString(R.string.dialog_no_ads_sorry), null,6);
        }
    }

    /**
     * Starts the count-up animation. The starting value is the stored total minus the reward, so
     * the label climbs up to the total that is stored now.
     */
    public void animateCoinReward(int reward) {

        this.coinsAnimating = true;

        animateCoinCount(reward, PreferencesStore.getCoins(this) - reward);

    }

    /**
     * Updates the label in five posted steps at 700, 1000, 1300, 1700 and 2000 ms, each showing
     * the start plus one-fifth more of the reward. For example, 50 coins from 100 show 110, 120,
     * 130, 140, 150. Integer division with a reward of 7 shows +1, +2, +4, +5, +7.
     */
    private void animateCoinCount(final int numRewarded, final int coinsAtStart) {


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    coinsText.setText("" + (coinsAtStart + (numRewarded / 5)));
                } catch (Exception ex) {

                }
            }
        }, 700);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    coinsText.setText("" + (coinsAtStart + ((numRewarded * 2) / 5)));
                } catch (Exception ex) {

                }
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    coinsText.setText("" + (coinsAtStart + ((numRewarded * 3) / 5)));
                } catch (Exception ex) {

                }
            }
        }, 1300);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    coinsText.setText("" + (coinsAtStart + ((numRewarded * 4) / 5)));
                } catch (Exception ex) {

                }
            }
        }, 1700);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    coinsText.setText("" + (coinsAtStart + numRewarded));

                    coinsAnimating = false;

                    // Only the last step ends the animation and writes coinsAtStart + numRewarded
                    // to storage. That value is the total stored when animateCoinReward was
                    // called, so a change made to the stored coins during the two seconds is
                    // replaced by it.
                    PreferencesStore.setCoins(coinsAtStart + numRewarded, CalendarActivity.this);
                } catch (Exception ex) {

                }
            }
        }, 2000);
    }

    /**
     * Written by dialogs and flows in this class and read by isInteractionLocked. True keeps
     * header buttons, the shop and puzzle launches from acting.
     */
    public void setInteractionLocked(boolean locked) {
        this.interactionLocked = locked;
    }

    public void showRatingPrompt(String from) {


        // The rating dialog appears once the solved count has grown by at least the configured gap
        // since the last rating. With 12 solved, 7 at the last rating and a gap of 5, 12 - 7 = 5,
        // so it is shown.
        if (PreferencesStore.getCountCrosswordsFinishedTotal(this) - AppUtils.getSolvedAtLastRating(this) >= PreferencesStore.getDaysBetweenRatePopups(this)) {

            this.setInteractionLocked(true);

            new DialogHelper(CalendarActivity.this).showRatingDialog(this, 6, from);

        } else {

            this.setInteractionLocked(false);
        }
    }

    public boolean isInteractionLocked() {
        return interactionLocked;
    }

    public void grantInviteReward(int numEarnedInvites) {



        // Grants the invite reward times the number of invites. A reward of 10 with 3 invites adds
        // 30, and the dialog shows the same 30.
        PreferencesStore.setCoins(PreferencesStore.getCoins(CalendarActivity.this) + (PreferencesStore.getInviteCoast(CalendarActivity.this) * numEarnedInvites), CalendarActivity.this);

        DialogHelper.showAwardDialog(CalendarActivity.this, "Thank you for inviting your friends", -2, 61, true, numEarnedInvites * PreferencesStore.getInviteCoast(this),false);
    }

    /**
     * Walks award indices 0 to 49 and handles indices 3 to 38. Each award that is not yet unlocked
     * and whose threshold is met is granted: a coin animation, a dialog, and an unlock mark. If an
     * award dialog is already showing, the qualifying award is queued and the method returns. So
     * one call shows at most one award and queues at most one more.
     */
    private void checkRewards() {


        final Profile currentProfile = Profile.getCurrentProfile();

        for (int i = 0; i < 50; i++) {
            // Stops checking while a user-change award update is pending, so awards are not
            // granted from flags that belong to another user.
            if (PreferencesStore.isUserChangedAwardsUpdateNeeded(this)) {
                break;
            }

            // Also stops when the stored user is still the default local user but a Facebook
            // profile is active, which is the state before a profile switch completes.
            if ((PreferencesStore.getProfileId(this).equals("default_user_new_new")) && (currentProfile != null)) {
                break;
            }



            // Indices below 3 and above 38 reach the default branch and are never granted here.
            if (!PreferencesStore.isAwardGot(this, i)) {

                // Only one achievement is shown at a time; the rest are queued
                switch (i) {
                    case 3:

                        // Index 3 needs one finished crossword that is not a bonus one: total
                        // finished minus bonus finished must be at least 1.
                        if (PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 1) {

                            Award newReward = Constants.awards.get(i);

                            // While a dialog is up, the award is stored in the pending queue and
                            // the scan stops. processPendingPrompts shows it later.
                            if (rewardInProgress) {
                                 enqueuePrompt(newReward.getTitle(), i, 1);
                                 return;
                            } else {
                            rewardInProgress = true;
                            }

                            // The award's coin value comes from getAwardsCoast with a 1-based
                            // index, so award 3 uses value 4.
                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));

                            // Only index 3 checks the user-change flag again here. If it is now
                            // set, the method returns after the coin animation has started but
                            // before the dialog and the unlock mark.
                            if (!PreferencesStore.isUserChangedAwardsUpdateNeeded(this)) {

                                DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                                SplashActivity.markAchievementUnlocked(this, i);

                            } else {
                                return;
                            }

                        }

                        break;
                    case 4:

                        // Indices 4 to 7 use getCountForWeek with argument 0 and thresholds 5, 25,
                        // 50 and 100.
                        if (PreferencesStore.getCountForWeek(this, 0) >= 5) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }


                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);

                        }

                        break;
                    case 5:

                        if (PreferencesStore.getCountForWeek(this, 0) >= 25) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 6:

                        if (PreferencesStore.getCountForWeek(this, 0) >= 50) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 7:

                        if (PreferencesStore.getCountForWeek(this, 0) >= 100) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 8:

                        // Indices 8 to 11 use the same thresholds with argument 1.
                        if (PreferencesStore.getCountForWeek(this, 1) >= 5) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 9:

                        if (PreferencesStore.getCountForWeek(this, 1) >= 25) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 10:

                        if (PreferencesStore.getCountForWeek(this, 1) >= 50) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 11:

                        if (PreferencesStore.getCountForWeek(this, 1) >= 100) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 12:

                        // Indices 12 to 15 use argument 2, thresholds 5, 25, 50 and 100.
                        if (PreferencesStore.getCountForWeek(this, 2) >= 5) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 13:

                        if (PreferencesStore.getCountForWeek(this, 2) >= 25) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 14:

                        if (PreferencesStore.getCountForWeek(this, 2) >= 50) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 15:

                        if (PreferencesStore.getCountForWeek(this, 2) >= 100) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 16:

                        // Indices 16 to 19 use argument 3, thresholds 5, 25, 50 and 100.
                        if (PreferencesStore.getCountForWeek(this, 3) >= 5) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 17:

                        if (PreferencesStore.getCountForWeek(this, 3) >= 25) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 18:

                        if (PreferencesStore.getCountForWeek(this, 3) >= 50) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 19:

                        if (PreferencesStore.getCountForWeek(this, 3) >= 100) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 20:

                        // Indices 20 to 23 use argument 4, thresholds 5, 25, 50 and 100.
                        if (PreferencesStore.getCountForWeek(this, 4) >= 5) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 21:

                        if (PreferencesStore.getCountForWeek(this, 4) >= 25) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 22:

                        if (PreferencesStore.getCountForWeek(this, 4) >= 50) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 23:

                        if (PreferencesStore.getCountForWeek(this, 4) >= 100) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 24:


                        // Indices 24 to 27 use argument 5, thresholds 5, 25, 50 and 100.
                        if (PreferencesStore.getCountForWeek(this, 5) >= 5) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 25:

                        if (PreferencesStore.getCountForWeek(this, 5) >= 25) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 26:

                        if (PreferencesStore.getCountForWeek(this, 5) >= 50) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 27:

                        if (PreferencesStore.getCountForWeek(this, 5) >= 100) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 28:

                        // Indices 28 to 31 use argument 6, with thresholds 5, 25, 30 and 100.
                        if (PreferencesStore.getCountForWeek(this, 6) >= 5) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 29:

                        if (PreferencesStore.getCountForWeek(this, 6) >= 25) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 30:

                        if (PreferencesStore.getCountForWeek(this, 6) >= 30) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 31:

                        if (PreferencesStore.getCountForWeek(this, 6) >= 100) {
                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 32:

                        // Indices 32 to 38 use the non-bonus finished count with thresholds 5, 25,
                        // 100, 250, 500, 750 and 1000.
                        if (PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 5) {

                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 33:

                        if (PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 25) {

                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));
                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 34:

                        if (PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 100) {

                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));

                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 35:

                        if (PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 250) {

                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));


                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 36:

                        if (PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 500) {

                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));

                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 37:

                        if (PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 750) {

                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));
                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    case 38:

                        if (PreferencesStore.getCountCrosswordsFinishedTotal(this) - PreferencesStore.getCountCrosswordsFinishedBonus(this) >= 1000) {

                            Award newReward = Constants.awards.get(i);

                            if (rewardInProgress) {
                                enqueuePrompt(newReward.getTitle(), i, 1);
                                return;
                            } else {
                                rewardInProgress = true;
                            }

                            animateCoinReward(PreferencesStore.getAwardsCoast(CalendarActivity.this,i + 1));
                            DialogHelper.createDialog(this, newReward.getTitle(), i, 62);

                            SplashActivity.markAchievementUnlocked(this, i);


                        }

                        break;
                    default:
                        break;

                }

            }
        }
    }


    /**
     * Called with whether an award dialog is still showing. It stores that state, then shows the
     * most recently queued award that is not yet unlocked. Every queued entry it looks at is
     * deleted from the queue, including already unlocked ones, so they are not offered again.
     */
    public void processPendingPrompts(boolean inProgress) {



        // Callers pass false when an award dialog closes, which lets checkRewards grant directly
        // again.
        this.rewardInProgress = inProgress;

        if (pendingPrompts.getCount() > 0) {

            ArrayList<LabeledValue> prompts = pendingPrompts.getAllAwards();

            boolean reached = false;

            // Show the most recent queued achievement that is not yet unlocked
            while (prompts.size() > 0 && ((reached == false))) {

                // The last element of getAllAwards is taken first, so the newest queued award is
                // shown before older ones.
                LabeledValue nextPrompt = prompts.get(prompts.size() - 1);
                pendingPrompts.deleteAward(nextPrompt.getValue());

                // An award unlocked since it was queued is dropped from both the queue and the
                // local list, and the next one is tried.
                if (PreferencesStore.isAwardGot(this, nextPrompt.getValue())) {
                    prompts.remove(prompts.size() - 1);
                    continue;
                }

                // Same grant sequence as checkRewards: coin animation with the 1-based award
                // value, dialog, unlock mark.
                animateCoinReward(PreferencesStore.getAwardsCoast(this,nextPrompt.getValue() + 1));

                DialogHelper.createDialog(this, nextPrompt.getTitle(), nextPrompt.getValue(), 62);

                SplashActivity.markAchievementUnlocked(this, nextPrompt.getValue());
                // Ends the loop after one award, so each call shows at most one. The rest stay
                // queued for later calls.
                reached = true;
            }

        }

    }

    /**
     * Queues an award with its title and index. Every call in this class passes 1 as the third
     * value.
     */
    private void enqueuePrompt(String title, int reference, int page) {
        LabeledValue nextAward = new LabeledValue(title, reference, page);
        pendingPrompts.insertAward(nextAward);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The pending-award database opened in onCreate is closed when the activity is
            // destroyed.
            pendingPrompts.close();
        } catch (Exception ex) {

        }
    }


}
