/*
 * Builds the profile list from the stored per-weekday counts and times and shows it at once, then
 * asks the server for all players' times, using the same user-id rule as the game screen. The
 * server's callback rebuilds the whole list, but showTimes reads only the store, so new times
 * appear only once they are stored. refresh updates just the coin label and runs on every resume,
 * including the return from the shop that the coin button opens.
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

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.adapters.MenuAdapter;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.ActionListener;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.model.TitledCounter;

import java.util.ArrayList;

/**
 * Profile: one row per weekday with the puzzles solved, the own best and average times and those
 * of all players. The all-players times are asked from the server and the rows rebuilt when they
 * arrive.
 */
public class ProfileActivity extends ParentActivity {

    private ImageButton backButton;
    private TextView coinsText;
    private SoundPlayer musicManager;
    private ListView timesList;
    private MenuAdapter timesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set sound controls to media stream (not ringer)
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        musicManager = SudokuApplication.getSoundPlayer();

        // Called by hand so the system bars hide before the window first gains focus.
        onWindowFocusChanged(true);

        setContentView(ResourceIds.getLayoutId(this, "activity_profile"));

        backButton = (ImageButton) findViewById(R.id.btn_profile_header_back);
        coinsText = (TextView) findViewById(R.id.profile_coins);
        timesList = (ListView) findViewById(R.id.profile_list_container);

        // System click sounds are off because the handler plays the app's own click.
        backButton.setSoundEffectsEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                musicManager.playClick();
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
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getApplicationContext(), ShopActivity.class));
            }
        });

        showTimes();

        // The server's user id, as the other requests send it.
        int userId = PreferencesStore.getFbId(this) >= 0 && !PreferencesStore.getProfileId(this).equals("default_user_new_new") ? PreferencesStore.getFbId(this) : PreferencesStore.getGuestId(this);
        new UserApi(this).requestAvgAndTopTimesByAllDays(userId, new ActionListener() {
            @Override
            public void onAction() {
                // This runs when the request reports back and rebuilds every row, not just the
                // all-players lines.
                showTimes();
            }
        });
    }

    @Override
    public void refresh() {
        coinsText.setText("" + PreferencesStore.getCoins(this));
    }

    /**
     * Rows from Monday to Sunday, as the server numbers the days 1 to 7; the stored times are kept
     * under the day of the week, 0 being Sunday.
     */
    private void showTimes() {
        // The list and a new adapter are built from scratch on each call.
        ArrayList<TitledCounter> days = new ArrayList<TitledCounter>();
        // MenuAdapter shows its header at position 0 and never reads this entry.
        days.add(new TitledCounter("", "", 0));
        for (int i = 1; i <= 7; i++) {
            // i % 7 keeps 1 to 6 as they are and turns 7 into 0, so Sunday's row comes last.
            int day = i % 7;
            String own = getString(R.string.profile_own, formatTime(PreferencesStore.getBestTimeForWeek(this, day)), formatTime(PreferencesStore.getAverageTimeForWeek(this, day)));
            String all = getString(R.string.profile_all, formatTime(PreferencesStore.getAllUsersBestTimeForWeek(this, day)), formatTime(PreferencesStore.getAllUsersAverageTimeForWeek(this, day)));
            // The row title holds the weekday name and its solved count, the text holds the own
            // and the all-players lines, and the day index goes in as the counter.
            days.add(new TitledCounter(getString(R.string.profile_day, Constants.weekLongNames.get(day), PreferencesStore.getCountForWeek(this, day)), own + "\n" + all, day));
        }
        timesAdapter = new MenuAdapter(this, R.layout.best_times_description_view, days);
        timesList.setAdapter(timesAdapter);
    }

    /**
     * Minutes and zero-padded seconds, e.g. 125000 ms gives "2:05"; no time yet gives "-".
     */
    private String formatTime(long millis) {
        return millis > 0 ? String.format("%d:%02d", millis / 1000 / 60, millis / 1000 % 60) : "-";
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.transation, R.anim.transation2);
        // Also on return from the shop.
        refresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode needs API 19; older versions keep their bars.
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
