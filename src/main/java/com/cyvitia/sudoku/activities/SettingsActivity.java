/*
 * Shows six switches, each loaded from PreferencesStore and written back the moment it changes,
 * plus a back button and an exit button. There is no save or cancel step, so leaving by any path
 * keeps every change. The exit goes through a confirmation dialog: only its onStart callback sets
 * the result and finishes, and dismissing leaves the screen open. Every tap plays the app's own
 * click, so system click sounds are turned off on the buttons.
 */
package com.cyvitia.sudoku.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.helpers.DialogHelper;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.helpers.StartStopListener;

/**
 * Settings: each switch stores its setting at once. The menu starts this screen for a result, and
 * a confirmed exit returns finishAll "true", which closes the menu too.
 */
public class SettingsActivity extends AppCompatActivity {

    private ImageButton backButton;
    private SoundPlayer musicManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set sound controls to media stream (not ringer)
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        musicManager = SudokuApplication.getSoundPlayer();

        // Called by hand so the system bars hide before the window first gains focus.
        onWindowFocusChanged(true);

        setContentView(ResourceIds.getLayoutId(this, "activity_settings"));

        backButton = (ImageButton) findViewById(R.id.btn_profile_header_back);
        // System click sounds are off because the handler plays its own click.
        backButton.setSoundEffectsEnabled(false);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                musicManager.playClick();
                // The delay lets the click sound play before the activity closes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // Any exception from finish is ignored and the screen stays as it is.
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }, 200);
            }
        });

        Switch soundSwitch = (Switch) findViewById(R.id.switch_settings_sound);
        // The stored value is set before the listener is attached, so loading it doesn't write it
        // back or play a click; the other switches follow the same order.
        soundSwitch.setChecked(PreferencesStore.isSettingsSound(this));
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesStore.setSettingsSound(SettingsActivity.this, isChecked);
                musicManager.playClick();
            }
        });

        Switch clockSwitch = (Switch) findViewById(R.id.switch_settings_clock);
        clockSwitch.setChecked(PreferencesStore.isSettingsClock(this));
        clockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The game screen reads this in showTime to show or hide its clock; the tutorial
                // hides the clock either way.
                PreferencesStore.setSettingsClock(SettingsActivity.this, isChecked);
                musicManager.playClick();
            }
        });

        Switch cellsSwitch = (Switch) findViewById(R.id.switch_settings_cells);
        cellsSwitch.setChecked(PreferencesStore.isSettingsCells(this));
        cellsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesStore.setSettingsCells(SettingsActivity.this, isChecked);
                musicManager.playClick();
            }
        });

        Switch cluesSwitch = (Switch) findViewById(R.id.switch_settings_clues);
        cluesSwitch.setChecked(PreferencesStore.isSettingsClues(this));
        cluesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesStore.setSettingsClues(SettingsActivity.this, isChecked);
                musicManager.playClick();
            }
        });

        Switch reminderSwitch = (Switch) findViewById(R.id.switch_settings_reminder);
        reminderSwitch.setChecked(PreferencesStore.isSettingsReminder(this));
        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesStore.setSettingsReminder(SettingsActivity.this, isChecked);
                musicManager.playClick();
            }
        });

        Switch bonusSwitch = (Switch) findViewById(R.id.switch_settings_bonus);
        bonusSwitch.setChecked(PreferencesStore.isSettingsBonus(this));
        bonusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesStore.setSettingsBonus(SettingsActivity.this, isChecked);
                musicManager.playClick();
            }
        });

        Button exitButton = (Button) findViewById(R.id.btn_settings_exit);
        // System click sounds are off because the handler plays its own click.
        exitButton.setSoundEffectsEnabled(false);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicManager.playClick();
                // Only onStart acts: it is the confirmed path, while onStop does nothing, so a
                // dismissed dialog keeps the settings open.
                DialogHelper.createExitDialog(SettingsActivity.this, 2, new StartStopListener() {
                    @Override
                    public void onStart() {
                        // The menu reads finishAll from this result and finishes as well.
                        Intent result = new Intent();
                        // The value is the string "true", not a boolean extra.
                        result.putExtra("finishAll", "true");
                        setResult(RESULT_OK, result);
                        finish();
                    }

                    @Override
                    public void onStop() {
                    }
                }, getString(R.string.settings_exit_title), getString(R.string.settings_exit_message));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The custom transition runs on every resume, not only the first.
        overridePendingTransition(R.anim.transation, R.anim.transation2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode needs API 19; older versions keep their bars, and the flags are
        // set again each time focus returns.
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
