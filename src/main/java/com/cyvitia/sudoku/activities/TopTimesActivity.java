/*
 * Shows the top-times list and keeps it in step with the Facebook login state. refreshProfile is
 * the hub: it picks the signed-in or guest profile, updates the coin header, and starts the server
 * and friends requests, whose callbacks call showList. showList rebuilds the adapter from counts
 * kept in PreferencesStore. A ProfileTracker, live between onStart and onStop, calls
 * refreshProfile when the login changes. onActivityResult hands the login result to the callback
 * manager held by SplashActivity.
 */
package com.cyvitia.sudoku.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.widget.LoginButton;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.adapters.TopTimesAdapter;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.helpers.ActionListener;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.StartStopListener;
import com.cyvitia.sudoku.helpers.TimeListener;
import com.cyvitia.sudoku.helpers.UserApi;

import java.util.Arrays;

/**
 * Top times: today's average from the server, then, after a Facebook login, the friends who play
 * and the invite rows; before it, the login row. TopTimesAdapter calls onInviteClicked and
 * startLogin.
 */
public class TopTimesActivity extends ParentActivity {

    private ImageButton backButton;
    private TextView coinsText;
    private SoundPlayer sounds;
    private ListView listView;
    private TopTimesAdapter adapter;
    private LoginButton loginButton;
    private ProfileTracker profileTracker;

    /**
     * Given to switchProfile, which calls it back; it then runs the whole refreshProfile again.
     */
    private ActionListener refreshListener = new ActionListener() {
        @Override
        public void onAction() {
            refreshProfile();
        }
    };

    /**
     * Given to the server request in refreshProfile, so the list is rebuilt when the times arrive.
     */
    private ActionListener listListener = new ActionListener() {
        @Override
        public void onAction() {
            showList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set sound controls to media stream (not ringer)
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        sounds = SudokuApplication.getSoundPlayer();
        // Initialised before setContentView, because the layout holds a LoginButton that needs the
        // SDK ready when it is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Sets the full-screen flags at once instead of waiting for the first focus change.
        onWindowFocusChanged(true);

        setContentView(ResourceIds.getLayoutId(this, "activity_top_times"));

        backButton = (ImageButton) findViewById(R.id.btn_profile_header_back);
        coinsText = (TextView) findViewById(R.id.profile_coins);
        listView = (ListView) findViewById(R.id.top_times_list_container);
        loginButton = (LoginButton) findViewById(R.id.login_button_first);
        // Read permissions the LoginButton asks for when startLogin clicks it.
        loginButton.setReadPermissions(Arrays.asList("user_friends", "public_profile", "email"));

        // System click sounds are off because the sound player plays the click.
        backButton.setSoundEffectsEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sounds.playClick();
                // The delay lets the click sound play before the activity closes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }, 200);
            }
        });

        ImageButton shopButton = (ImageButton) findViewById(R.id.btn_profile_header_coins);
        shopButton.setSoundEffectsEnabled(false);
        // Opens the shop. onResume reads the coins again on return, so purchases made there show
        // here.
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), ShopActivity.class));
            }
        });

        // Fills the header and the list before any callback arrives.
        refreshProfile();
    }

    /**
     * Does a full refreshProfile: profile, coins, both requests and the list.
     */
    @Override
    public void refresh() {
        refreshProfile();
    }

    /**
     * Loads the coins of the signed-in profile, or of the guest, and asks the server for the
     * week's times and Facebook for the friends who play; the list is rebuilt as each arrives.
     */
    private void refreshProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            // The stored name is the first and last name joined by one space.
            PreferencesStore.setUserFbName(this, profile.getFirstName() + " " + profile.getLastName());
            // switchProfile returns the coin count of the profile it switches to, and that count
            // is shown at once.
            coinsText.setText("" + (new AppUtils()).switchProfile(profile.getId(), this, refreshListener));
            // The friends data arrives later. Its callback ignores the time value and only
            // rebuilds the list.
            UserApi.requestFacebookFriends(this, new TimeListener() {
                @Override
                public void onTimeSet(long defaultTime) {
                    showList();
                }
            });
        } else {
            // The guest profile is the fixed id "default_user_new_new", which the userId test
            // below also checks.
            coinsText.setText("" + (new AppUtils()).switchProfile("default_user_new_new", this, refreshListener));
        }
        // The Facebook id is used only when it is 0 or more and the stored profile is not the
        // guest; otherwise the guest id is used. For example, a stored Facebook id of -1 falls
        // back to the guest id.
        int userId = PreferencesStore.getFbId(this) >= 0 && !PreferencesStore.getProfileId(this).equals("default_user_new_new") ? PreferencesStore.getFbId(this) : PreferencesStore.getGuestId(this);
        new UserApi(this).requestAvgAndTopTimesByAllDays(userId, listListener);
        // Shows what is stored now; the callbacks above rebuild the list when fresh data arrives.
        showList();
    }

    /**
     * Row codes as TopTimesAdapter reads them. Signed in: today's average (0), the invite header
     * and button (3, 4), the friends header (1) and a row per friend (2), with the invite rows
     * first once there are enough invitable friends for the invite award, last otherwise. Signed
     * out: today's average, the compete header (5) and the login row (6).
     */
    private void showList() {
        int[] rowTypes;
        // Stays 0 when signed out, so no friend rows are counted.
        int friendCount = 0;
        if (Profile.getCurrentProfile() == null) {
            rowTypes = new int[]{0, 5, 6};
        } else {
            friendCount = PreferencesStore.getFbAlreadyPlayingFriendsCount(this);
            boolean inviteFirst = PreferencesStore.getFbInvitableFriendsCount(this) >= PreferencesStore.getFriendsToInviteForAwardCount(this);
            // Four fixed rows (average, friends header, invite header and invite button) plus one
            // row per friend.
            rowTypes = new int[friendCount + 4];
            int row = 0;
            rowTypes[row++] = 0;
            // With 2 friends and enough invitable friends the codes are {0, 3, 4, 1, 2, 2};
            // otherwise they are {0, 1, 2, 2, 3, 4}.
            if (inviteFirst) {
                rowTypes[row++] = 3;
                rowTypes[row++] = 4;
            }
            rowTypes[row++] = 1;
            for (int i = 0; i < friendCount; i++) {
                rowTypes[row++] = 2;
            }
            if (!inviteFirst) {
                rowTypes[row++] = 3;
                rowTypes[row++] = 4;
            }
        }
        // Each call makes a new adapter, which replaces the old one in the list.
        adapter = new TopTimesAdapter(this, R.layout.puzzle_top_times_friends_view, rowTypes, friendCount, null);
        listView.setAdapter(adapter);
    }

    public void onInviteClicked() {
        sounds.playClick();
        new DialogHelper(this).showInviteDialog(this, 7, "top_times");
    }

    /**
     * Adds the invite reward once per invited friend.
     */
    public void grantInviteReward(int numEarnedInvites) {
        // For example, an invite price of 10 and 3 invites add 30 coins, and the dialog shows the
        // same product.
        PreferencesStore.setCoins(PreferencesStore.getCoins(this) + (PreferencesStore.getInviteCoast(this) * numEarnedInvites), this);
        DialogHelper.showAwardDialog(this, "Thank you for inviting your friends", -2, 7, true, numEarnedInvites * PreferencesStore.getInviteCoast(this), false);
    }

    public void startLogin() {
        sounds.playClick();
        // Checked before the LoginButton is touched, so an offline user gets a retry dialog
        // instead of a login attempt.
        if (!AppUtils.hasInternetAccess(this)) {
            // Retry calls startLogin again, which checks the connection again.
            DialogHelper.showInternetDialog(this, getString(R.string.dialog_no_internet), getString(R.string.dialog_please_check), new StartStopListener() {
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
            }, 7);
        } else {
            // Starts the login through the LoginButton with the permissions set in onCreate. The
            // result comes back through onActivityResult and the profile tracker.
            loginButton.callOnClick();
            // Records that this login began on the top-times screen.
            PreferencesStore.setLoginStartPlaceDescription("top_times", this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Made on every start and stopped in onStop, so the list follows a login only while
        // visible.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                refreshProfile();
            }
        };
        profileTracker.startTracking();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startTracking in onStart, so no tracker keeps running after the screen stops.
        profileTracker.stopTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.transation, R.anim.transation2);
        // Also on return from the shop.
        coinsText.setText("" + PreferencesStore.getCoins(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Hands the login result to the callback manager kept by SplashActivity; the SDK needs
            // this call to deliver the login that startLogin began.
            SplashActivity.facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Same immersive flags as the shop screen. They need API 19 and are applied again on each
        // focus gain.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        }
    }
}
