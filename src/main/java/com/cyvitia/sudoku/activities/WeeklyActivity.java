/*
 * Runs a weekly leaderboard screen with three parts: a countdown to the end of the current
 * seven-day period, a ranked list of players loaded from the server, and the signed-in player's
 * own place and count. onCreate sizes the text from the screen metrics, wires the buttons and
 * calls refreshProfile. refreshProfile switches the stored profile to the current Facebook profile
 * or to the default one, and for a signed-in user calls loadUserStatus. loadUserStatus starts two
 * WeeklyStatusTask requests, and their replies reach handleResponse on the main thread, which
 * fills the ResultsAdapter and the current-user row. The fields page, lastPage, lastReached,
 * errorCount and lastErrorPage are shared by the adapter listener and the reply handler to control
 * paging and retries. onResume starts the countdown and a repeating star animation, and onPause
 * stops both.
 */
package com.cyvitia.sudoku.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.adapters.ResultsAdapter;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.model.AwardRecord;
import com.cyvitia.sudoku.model.ServerResponse;
import com.cyvitia.sudoku.custom_views.WeeklyCurrentUserView;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ServerApi;
import com.cyvitia.sudoku.helpers.AnimationCache;
import com.cyvitia.sudoku.helpers.CountListener;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.StartStopListener;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ActionListener;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.helpers.SoundPlayer;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI, paging and retry state are plain instance fields. They are changed from lifecycle callbacks,
 * click listeners, handler runnables and AsyncTask.onPostExecute, and all of these run on the main
 * thread.
 */
public class WeeklyActivity extends ParentActivity {

    /**
     * Static and reassigned in every onCreate, so it holds the manager of the most recently
     * created instance; onActivityResult forwards login results to it.
     */
    public static CallbackManager callbackManager;
    /**
     * Replaced with a new tracker in each onStart and stopped in onStop; onLoginResult also
     * replaces it with a tracker that stops itself after one refresh.
     */
    public static ProfileTracker profileTracker;
    private ImageButton backButton;
    private TextView coinsText;
    private ImageView lightAnimView;
    private ListView listView;
    private TextView calendarText, timeRightText, timeLeftText,description1Text,description2Text;
    private RelativeLayout currentUserContainer;
    private SoundPlayer sounds;
    private ResultsAdapter adapter;
    /**
     * Pixel width, pixel height and dpi, captured once in onCreate; the int divisions in the
     * text-size formulas truncate against these values.
     */
    private int width, height, density;
    /**
     * Holds every received leaderboard row. loadUserStatus creates it with one empty placeholder
     * record, and handleResponse appends to it.
     */
    private ArrayList<AwardRecord> users;
    private Animation anim;
    /**
     * Set by onPause unless the pause came from opening the shop, so onResume reports a last login
     * only after an ordinary pause.
     */
    private boolean wasInPause;
    /**
     * Seconds since the timer-corrected epoch, sent to the server as the "time" parameter of the
     * user-status request.
     */
    private long elapsed;
    /**
     * A Handler built without a looper binds to the thread that constructs the activity, so both
     * runnables run on the main thread.
     */
    private Handler statusHandler = new Handler();
    /**
     * Reposts itself before running the animation, so the star animation repeats every five
     * seconds until stopTimers removes it; onResume first posts it one second after resuming.
     */
    private Runnable statusRunnable = new Runnable() {
        @Override
        public void run() {
            statusHandler.postDelayed(this, 5000);
            startStarAnimation();

        }
    };
    private Handler countdownHandler = new Handler();
    /**
     * Recomputes and redraws the countdown on every tick. startTimers first posts it with zero
     * delay.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Seconds left until the weekly period ends
            int seconds = (int) ((7 * 24 * 60 * 60 * 1000 - (System.currentTimeMillis() - PreferencesStore.getTimerCorrection(WeeklyActivity.this) - 4 * 24 * 60 * 60 * 1000) % (7 * 24 * 60 * 60 * 1000)
                    - Constants.countdownOffset) / 1000);
            // The value is whole seconds left in the current seven-day period: the shifted,
            // offset-corrected time is reduced modulo one week, subtracted from the week length,
            // and then Constants.countdownOffset is subtracted. The week length (604,800,000 ms)
            // still fits in an int. For example, 183845 s gives 3064 min, then 51 h, then 2 days,
            // leaving 3 h, 4 min and 5 s.
            int minutes = seconds / 60;
            int hours = minutes / 60;
            int days = hours / 24;
            minutes = minutes % 60;
            hours = hours % 24;
            seconds = seconds % 60;
            // Both views are assigned in onCreate, before onResume first posts this runnable.
            if (timeRightText != null) {
                // Zero-padded hours, minutes and seconds, such as "03 : 04 : 05". The day count
                // goes to timeLeftText as an unpadded number.
                timeRightText.setText(String.format("%02d : %02d : %02d", hours, minutes, seconds));
            }
            if (timeLeftText != null) {
                timeLeftText.setText(String.format("%d", days));
            }
            // A 500 ms period keeps the seconds display within half a second of the real value;
            // the loop ends only through removeCallbacks in stopTimers.
            countdownHandler.postDelayed(this, 500);
        }
    };
    /**
     * Defaults to 10 and is overwritten by the place in the user-status reply. hideUserRow hides
     * the user's own row once the list count reaches this value.
     */
    private int place = 10;
    /**
     * The friends-list page in use. loadFriendsStatus sends a request only while it is 1 or less,
     * and the adapter listener raises it only from 1 to 2.
     */
    private int page = 1;
    /**
     * Set to page when a friends-list reply arrives. On a failed reply, a page one above it is
     * rolled back to it.
     */
    private int lastPage = 1;
    /**
     * Becomes true once a friends-list reply has fewer than 10 rows, which stops further paging
     * and retries.
     */
    private boolean lastReached = false;
    /**
     * Counts failed replies and is reset by a successful friends-list reply. Retries are scheduled
     * only while it is below 5.
     */
    private int errorCount = 0;
    /**
     * The page whose friends-list reply was last processed. A second reply for the same page is
     * skipped so its rows are not added twice; it starts at 0 so the first page-1 reply is
     * processed.
     */
    private int lastErrorPage = 0;
    /**
     * Set when the shop opens so the next onPause leaves wasInPause unset; that onPause clears it
     * again.
     */
    private boolean inShop = false;
    private LoginButton loginButton;
    private ImageButton loginButtonOver;

    /**
     * Passed to AppUtils.switchProfile so that code can trigger a fresh refreshProfile.
     */
    private ActionListener refreshListener = new ActionListener() {
        @Override
        public void onAction() {
            refreshProfile();
        }
    };

    /**
     * Builds the screen in order: sound and volume stream, Facebook SDK, immersive flags, layout,
     * text sizes, buttons and login button. refreshProfile then runs, and the login part is shown
     * when no profile exists.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        wasInPause = false;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        sounds = SudokuApplication.getSoundPlayer();
        sounds.setScreen(1);
        // Initialized before setContentView inflates the layout that contains the LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Calling this directly applies the immersive system-UI flags at once instead of waiting
        // for the first focus change.
        onWindowFocusChanged(true);
        setContentView(ResourceIds.getLayoutId(this, "activity_weekly"));
        backButton = (ImageButton) findViewById(R.id.btn_profile_header_back);
        coinsText = (TextView) findViewById(R.id.profile_coins);
        backButton.setSoundEffectsEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sounds.playClick();
                // finish runs 200 ms after the click sound starts, and any exception it throws is
                // ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }, 200);
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.densityDpi;
        // Size is roughly width/44 scaled by bufferSize over dpi and by the height-to-width ratio
        // against 16:9. With int math a 1080-pixel width gives 1080/11 = 98, then 98/4 = 24,
        // before scaling.
        coinsText.setTextSize((float) (width / 11 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        calendarText = (TextView) findViewById(R.id.txt_calendar);
        timeRightText = (TextView) findViewById(R.id.txt_weekly_time_right);
        timeLeftText = (TextView) findViewById(R.id.txt_weekly_time_left);
        currentUserContainer = (RelativeLayout) findViewById(R.id.weekly_current_user_view_container);
        // Starts with a float division, so unlike the int formulas above no fraction is lost: a
        // 1080-pixel width gives 10.8 * 2 before scaling.
        calendarText.setTextSize((float) (metrics.widthPixels / 100f * 2 * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ViewGroup.LayoutParams params = findViewById(R.id.progress_bar).getLayoutParams();
        // The progress bar is made square at one sixth of the screen width, for example 1080 * 12
        // / 72 = 180 pixels on each side.
        params.height = metrics.widthPixels * 12 / 72;
        params.width = metrics.widthPixels * 12 / 72;
        findViewById(R.id.progress_bar).setLayoutParams(params);
        ((TextView) findViewById(R.id.txt_splash_1)).setTextSize(metrics.widthPixels / 13f / 4f * 2 * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9f / 16);
        ((TextView) findViewById(R.id.txt_splash_2)).setTextSize(metrics.widthPixels / 13f / 6f * 2 * Constants.bufferSize / metrics.densityDpi * metrics.heightPixels / metrics.widthPixels * 9f / 16);

        ((ImageButton) findViewById(R.id.btn_profile_header_coins)).setSoundEffectsEnabled(false);
        ((ImageButton) findViewById(R.id.btn_profile_header_coins)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                inShop = true;
                Intent intent =  new Intent(getApplicationContext(), ShopActivity.class);
                startActivity(intent);
            }
        });
        lightAnimView = (ImageView) findViewById(R.id.img_light_anim);
        lightAnimView.setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.weekly_list_container);
        ((TextView) findViewById(R.id.txt_weekly_finish)).setTextSize((float) (width / 17 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_prizes)).setTextSize((float) (width / 17 * 42/ 76 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        timeRightText.setTextSize((float) (width / 22 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        timeLeftText.setTextSize((float) (width / 22 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_days)).setTextSize((float) (width / 11 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_hours)).setTextSize((float) (width / 11 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_minutes)).setTextSize((float) (width / 11 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_seconds)).setTextSize((float) (width / 11 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_places_1)).setTextSize((float) (width / 10 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_places_2)).setTextSize((float) (width / 12 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_places_3)).setTextSize((float) (width / 10 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_places_4)).setTextSize((float) (width / 12 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_places_5)).setTextSize((float) (width / 10 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        ((TextView) findViewById(R.id.txt_weekly_places_6)).setTextSize((float) (width / 12 / 4 * Constants.bufferSize / density * metrics.heightPixels / metrics.widthPixels * 9 / 16));
        // Stored prize amounts for places one to three replace the layout's text only when the
        // first amount is positive.
        if(PreferencesStore.getTop3Coast(this, 1) > 0){
            ((TextView) findViewById(R.id.txt_weekly_places_2)).setText(""+PreferencesStore.getTop3Coast(this, 1));
            ((TextView) findViewById(R.id.txt_weekly_places_4)).setText(""+PreferencesStore.getTop3Coast(this, 2));
            ((TextView) findViewById(R.id.txt_weekly_places_6)).setText(""+PreferencesStore.getTop3Coast(this, 3));
        }

        // Created before the login button is used; onActivityResult forwards results to this
        // manager.
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button_first);
        loginButtonOver = (ImageButton)findViewById(R.id.login_button_first_over);
        loginButton.setReadPermissions(Arrays.asList("user_friends", "public_profile", "email"));
        description1Text = (TextView) findViewById(R.id.txt_description1);
        description2Text = (TextView) findViewById(R.id.txt_description2);
        description1Text.setTextSize((float) (metrics.widthPixels / 13f / 4f * 3/2 * 24/22 * Constants.bufferSize / metrics.densityDpi * height / width * 9f / 16));
        ((TextView) findViewById(R.id.txt_login_button_first_over)).setTextSize((float) (metrics.widthPixels / 13 * 4 / 12 * Constants.bufferSize / metrics.densityDpi * height / width * 9 / 16));
        description2Text.setTextSize((float) (metrics.widthPixels / 13f / 4f * 46/42 * Constants.bufferSize / metrics.densityDpi * height / width * 9f / 16));
        loginButtonOver.setSoundEffectsEnabled(false);
        // The visible image button stands over the real LoginButton, and its click starts login
        // only when the tutorial step is FINISH or OFF; taps during the tutorial do nothing.
        loginButtonOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PreferencesStore.getHelpStep(WeeklyActivity.this) == Constants.TutorialStep.FINISH || PreferencesStore.getHelpStep(WeeklyActivity.this) == Constants.TutorialStep.OFF){
                    startLogin();
                }
            }
        });
        // refreshProfile runs before the visibility check, so with no profile the leaderboard
        // containers end up hidden and the login part shown.
        refreshProfile();
        if(Profile.getCurrentProfile() == null){
            findViewById(R.id.weekly_current_user_view_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.weekly_list_center_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.part_login).setVisibility(View.VISIBLE);
        }
    }

    
    /**
     * Without internet, it shows a dialog whose onStart calls startLogin again, so retries go
     * through the same check. With internet, it clicks the LoginButton from code and records
     * "weekly" as the screen where login began.
     */
    private void startLogin(){
        sounds.playClick();
                if(!AppUtils.hasInternetAccess(this)) {
                    DialogHelper.showInternetDialog(WeeklyActivity.this, getString(R.string.dialog_no_internet), getString(R.string.dialog_please_check), new StartStopListener() {
                        @Override
                        public void onStart() {
                            try {
                                startLogin();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onStop() {

                        }
                    }, 9);
                }else {
                    loginButton.callOnClick();
                    PreferencesStore.setLoginStartPlaceDescription("weekly", WeeklyActivity.this);
                }
    }

    /**
     * Stops the tracker created by the matching onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        profileTracker.stopTracking();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new tracker on each start calls refreshProfile whenever the Facebook profile changes
        // while the screen is visible.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile profile, Profile profile2) {
                refreshProfile();
            }
        };
        profileTracker.startTracking();
    }

    /**
     * The result goes to this screen's callback manager and then to SplashActivity's; an exception
     * from the second call is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        try {
            SplashActivity.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }

    // Facebook callback
    private void onLoginResult(LoginResult loginResult) {
        // With no profile yet, the tracker is started and waits for the profile to arrive. In both
        // branches the tracker refreshes the screen once and then stops itself.
        if (Profile.getCurrentProfile() == null) {
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(
                        Profile mOldProfile,
                        Profile mCurrentProfile) {
                    refreshProfile();
                    profileTracker.stopTracking();
                }
            };
            profileTracker.startTracking();
        } else {
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(
                        Profile mOldProfile,
                        Profile mCurrentProfile) {
                    refreshProfile();
                    profileTracker.stopTracking();
                }
            };
        }
    }

    /**
     * Shows the leaderboard part and hides the login part, then asks for the friends list and for
     * the user's own status. The list is shown at once, even if it holds only the placeholder row.
     */
    private void loadUserStatus() {
        findViewById(R.id.weekly_current_user_view_container).setVisibility(View.VISIBLE);
        findViewById(R.id.weekly_list_center_container).setVisibility(View.VISIBLE);
        findViewById(R.id.part_login).setVisibility(View.INVISIBLE);
        // Integer seconds, for example 125,400 ms after the corrected epoch gives 125.
        elapsed = (System.currentTimeMillis() - PreferencesStore.getTimerCorrection(this)) / 1000;
        loadFriendsStatus();
        // The placeholder is added only when the list is first created, so later calls keep the
        // rows already received.
        if (users == null) {
            users = new ArrayList<>();
            users.add(new AwardRecord("","","",0,false,false));
        }
        showBonusList(users);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject paramsObject = new JSONObject();
            jsonObject.put("method", "getWeeklyStatusForFbUser");
            // Uses the Facebook id when it is non-negative and the stored profile id is not the
            // default marker; in every other case it uses the guest id.
            if (PreferencesStore.getFbId(this) >= 0 && !PreferencesStore.getProfileId(this).equals("default_user_new_new")) {
                paramsObject.put("user_id", PreferencesStore.getFbId(this));
            } else {
                paramsObject.put("user_id", PreferencesStore.getGuestId(this));
            }

            paramsObject.put("time", "" + elapsed);
            jsonObject.put("data", paramsObject);
            new WeeklyStatusTask(this,0).execute(new String[]{jsonObject.toString()});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadFriendsStatus() {
            try {
                // Only the first page is ever requested here. The request carries an empty data
                // object, and its reply is told apart by the message name.
                if(page <= 1) {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject paramsObject = new JSONObject();
                    jsonObject.put("method", "getWeeklyStatusInFbUsers");
                    jsonObject.put("data", paramsObject);
                    new WeeklyStatusTask(this,page).execute(new String[]{jsonObject.toString()});
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Each call builds a new WeeklyCurrentUserView and swaps it in for the previous one. Without a
     * profile the name is the guest label plus the guest id and no photo is passed. showUserRow
     * then decides whether to reveal the row.
     */
    private void showCurrentUser(int place, int count) {
        Profile profile = Profile.getCurrentProfile();
        String photoUri = null;
        String fullName;
        if (profile != null) {
            fullName = profile.getFirstName() + " " + profile.getLastName();
            photoUri = "" + profile.getProfilePictureUri(200, 200);
        } else {
            fullName = getString(R.string.name_guest) + PreferencesStore.getGuestId(this);
        }
        WeeklyCurrentUserView resultsView = new WeeklyCurrentUserView(this, fullName,count, place, photoUri);
        currentUserContainer.removeAllViews();
        currentUserContainer.addView(resultsView);
        showUserRow(count);
    }

    /**
     * Reveals the user's row only when count is positive and the row was removed with GONE by
     * hideUserRow. It also restores the center list weight to 702, and any failure from the
     * layout-params cast is ignored.
     */
    private void showUserRow(int count) {
        if (count > 0 && currentUserContainer.getVisibility() == View.GONE) {
            currentUserContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.weekly_list_bottom_container).setVisibility(View.VISIBLE);
            try {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.weekly_list_center_container).getLayoutParams();
                params.weight = 702;
                findViewById(R.id.weekly_list_center_container).setLayoutParams(params);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Hides the user's row once count reaches place and gives the center list the larger weight so
     * it fills the space. For example, with place 5 a count of 6 hides it, while a count of 4
     * leaves it.
     */
    private void hideUserRow(int count) {
        if (count >= place && currentUserContainer.getVisibility() == View.VISIBLE) {
            currentUserContainer.setVisibility(View.GONE);
            findViewById(R.id.weekly_list_bottom_container).setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.weekly_list_center_container).getLayoutParams();
            params.weight = 994;
            findViewById(R.id.weekly_list_center_container).setLayoutParams(params);

        }
    }

    /**
     * ParentActivity hook that re-runs refreshProfile.
     */
    @Override
    public void refresh() {
        refreshProfile();
    }

    /**
     * The splash stays hidden when there is no profile or when the stored Facebook id matches the
     * current profile. It is shown when a profile exists but the stored ids do not match, and then
     * loadUserStatus fetches data for the signed-in user.
     */
    private void refreshProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (profile == null) {

            findViewById(R.id.splash_container).setVisibility(View.GONE);
        } else if (PreferencesStore.getFbId(this) > 0 && PreferencesStore.getProfileId(this).equals(profile.getId())) {

            findViewById(R.id.splash_container).setVisibility(View.GONE);

        }

        if (profile != null) {
            PreferencesStore.setUserFbName(this, profile.getFirstName() + " " + profile.getLastName());
        }

        if (profile != null) {
            PreferencesStore.setUserFbName(this, profile.getFirstName() + " " + profile.getLastName());
            // The number returned by switchProfile is shown as the coin count. refreshListener
            // lets that code trigger another refresh later.
            coinsText.setText("" + (new AppUtils()).switchProfile(profile.getId(), this, refreshListener));
            if (!(PreferencesStore.getFbId(this) >= 0 && PreferencesStore.getProfileId(this).equals(profile.getId()))) {
                findViewById(R.id.splash_container).setVisibility(View.VISIBLE);
            }
            loadUserStatus();
        } else {
            // With no profile, the default profile is switched in and no server request is made.
            coinsText.setText("" + (new AppUtils()).switchProfile("default_user_new_new", this, refreshListener));
        }
    }

    private void showBonusList(ArrayList<AwardRecord> bonusList) {
        // The first call creates the adapter with its count listener and attaches it to the list;
        // later calls hand the new records to updateItems.
        if (adapter == null) {
            adapter = new ResultsAdapter(this, R.layout.puzzle_bonus_description_view, bonusList, new CountListener() {
                @Override
                public void onCountChanged(int count) {
                    hideUserRow(count);
                    // Advances paging when the count comes within three rows of the page's ten,
                    // only on page 1 and only before lastReached. For example, a count of 8 gives
                    // 8 + 3 = 11 > 10, so page becomes 2.
                    if(count+3 >  page*10 && !lastReached && page == 1){
                        page ++;
                        loadFriendsStatus();
                    }

                }
            });
            listView.setAdapter(adapter);
            listView.setScrollingCacheEnabled(false);
        } else {
            adapter.updateItems(bonusList);
        }
        adapter.notifyDataSetChanged();
        listView.invalidate();
    }

    /**
     * On API 19 and above, immersive sticky full-screen flags are set again whenever the window
     * regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }

    }

    /**
     * Lets the adapter check its state, records whether this pause came from opening the shop,
     * then stops both runnables and the star animation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(adapter != null){
            adapter.checkState();
        }
        if(!inShop){
            wasInPause = true;
        }else{
            inShop = false;
        }
        stopTimers();
        cancelLightAnimation();


    }

    /**
     * The last login is reported only after a non-shop pause and when the guest id plus the
     * Facebook id is non-negative. For example, guest id 12 with Facebook id -1 gives 11, so the
     * report is sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.transation, R.anim.transation2);
        if (wasInPause && PreferencesStore.getGuestId(this) + PreferencesStore.getFbId(this) >= 0) {
            wasInPause = false;
            new UserApi(this).sendLastLoginDefault();
            SudokuApplication.setActive(true);
        }
        // The countdown restarts at once, and the star cycle begins one second later.
        startTimers();
        statusHandler.postDelayed(statusRunnable, 1000);
    }

    /**
     * Removes the pending countdown and star runnables so neither reposts itself while paused.
     */
    private void stopTimers(){
        countdownHandler.removeCallbacks(countdownRunnable);
        statusHandler.removeCallbacks(statusRunnable);
    }

    private void startTimers(){
        countdownHandler.postDelayed(countdownRunnable, 0);
    }

    private void cancelLightAnimation() {
        if (anim != null)
            anim.cancel();
    }

    /**
     * Hides the light holder 3.4 seconds after being called; a failed view lookup is ignored.
     */
    private void hideLightHolderDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    findViewById(R.id.img_light_holder).setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            }
        }, 3400);
    }

    /**
     * Shows the light holder 100 ms after being called, which makes the holder blink off briefly
     * each time the star cycle runs.
     */
    private void showLightHolderDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    findViewById(R.id.img_light_holder).setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }
        }, 100);
    }

    /**
     * The animation is loaded once and kept in anim. Each run plays once with no offset, and
     * clearing the view's animation first makes startAnimation begin again from the start.
     */
    private void startStarAnimation() {
        findViewById(R.id.img_light_holder).setVisibility(View.INVISIBLE);
        showLightHolderDelayed();
        if (anim == null)
            anim = AnimationCache.loadAnimation(this, "star");
        anim.setRepeatCount(0);
        anim.setStartOffset(0);
        lightAnimView.setAnimation(null);
        lightAnimView.startAnimation(anim);
    }

    // Sends weekly status requests to the server
    class WeeklyStatusTask extends AsyncTask{

        /**
         * Used only to build the ServerApi for each request.
         */
        Context context;

        public WeeklyStatusTask(Context context, int page) {
            this.context = context;
        }

        /**
         * Posts the first JSON string and closes the service afterwards. Any exception gives null,
         * which handleResponse treats as a failed reply.
         */
        protected ServerResponse requestStatus(String... jsonObjects) {
            ServerResponse servResp = null;
            try {
                ServerApi service = new ServerApi(context);
                servResp = service.postUserRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", jsonObjects[0]);
                service.close();
            } catch (Exception e) {
                servResp = null;
            }
            return servResp;
        }

        /**
         * Runs on a background thread and touches none of the activity's views or fields.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return requestStatus((String[]) objects);
        }

        /**
         * Runs on the main thread, so handleResponse may update views and shared paging fields.
         */
        @Override
        protected void onPostExecute(Object o) {
            handleResponse((ServerResponse) o);
        }

        protected void handleResponse(ServerResponse result) {
            try {
                if (result != null) {
                    // The reply's message field names the request it answers, so one task class
                    // serves both requests.
                    if (result.getMessage().equals("getWeeklyStatusInFbUsers")) {
                        // A successful friends-list reply marks the current page as loaded and
                        // clears the failure count.
                        lastPage = page;
                        errorCount = 0;
                        JSONArray array = result.getPayload().getJSONArray("result");
                        if(lastErrorPage != page) {
                            lastErrorPage = page;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String userId = object.getString("user_id");
                                String facebookId = object.getString("facebook_id");
                                String coins = object.getString("cnt");
                                String fullName = object.getString("full_name");
                                // Marks the first and last rows of this reply. For three rows, i =
                                // 0 is flagged first and i = 2 is flagged last.
                                AwardRecord record = new AwardRecord(userId, facebookId, fullName, Integer.parseInt(coins), i == 0 ? true : false,
                                        i == array.length() - 1 ? true : false);
                                users.add(record);
                                ArrayList<AwardRecord> tempRecords = new ArrayList<>();
                                tempRecords.add(record);
                                // Each record goes to the adapter on its own as a one-item list.
                                showBonusList(tempRecords);
                                // Checked inside the loop, so an empty reply never sets
                                // lastReached.
                                if(array.length() < 10){
                                    lastReached = true;
                                }
                            }
                            // users still holds the placeholder row, so three entries or fewer
                            // means a short list. Passing place + 1 always meets hideUserRow's count
                            // >= place test.
                            if (users.size() <= 3) {
                                hideUserRow(place + 1);
                            }
                        }
                    } else if (result.getMessage().equals("getWeeklyStatusForFbUser")) {
                        JSONObject object = result.getPayload().getJSONObject("result");
                        // The place is also copied into the activity field so hideUserRow compares
                        // list counts against it.
                        int place = object.getInt("place");
                        WeeklyActivity.this.place = place;
                        int coins = object.getInt("count");
                        showCurrentUser(place, coins);
                        // For places 1 and 2, hideUserRow(place + 1) always passes the count >=
                        // place test, so the user's row is hidden.
                        if (place <= 2) {
                            hideUserRow(place + 1);
                        }
                    }
                }else{
                    // A failed reply after the listener advanced page beyond the last loaded page
                    // moves page back to lastPage.
                    if(page == lastPage+1){
                        page --;
                    }
                    // A failed reply of either kind schedules only a friends-list retry, one
                    // second later and at most while errorCount stays below five. The retry is
                    // sent only if the list is unfinished and still on page 1.
                    if(errorCount < 5) {
                        errorCount++;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!lastReached && page == lastPage && page == 1) {
                                        loadFriendsStatus();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }, 1000);
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
