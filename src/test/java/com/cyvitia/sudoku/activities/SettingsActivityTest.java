/*
 * Clicks the menu's settings button, switches the game clock and sound off, and checks that
 * preferences now hold both as off. It then checks that a game opened from the menu keeps its
 * clock invisible. Finally it confirms the exit dialog and hands the settings result back to the
 * menu by hand, checking that both screens finish.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Switch;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings switches are stored and read by the rest of the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppHost {

    @Test
    public void clockSwitchHidesTheGameClockAndExitClosesTheMenu() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        menu.get().findViewById(R.id.btn_menu_bottom_settings).performClick();
        run(500);
        SettingsActivity settings = startNext(menu.get(), SettingsActivity.class).get();
        ((Switch) settings.findViewById(R.id.switch_settings_clock)).performClick();
        ((Switch) settings.findViewById(R.id.switch_settings_sound)).performClick();
        // Each click turned its setting off, so both settings started on.
        assertFalse(PreferencesStore.isSettingsClock(settings));
        assertFalse(PreferencesStore.isSettingsSound(settings));

        // openToday starts today's game from the same menu controller; 1500 ms lets the game lay
        // out and apply the clock setting.
        MainActivity game = openToday(menu).get();
        run(1500);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.txt_main_time).getVisibility());

        // Exit asks for confirmation first; dialog_button_1 confirms it.
        settings.findViewById(R.id.btn_settings_exit).performClick();
        press(dialog(), R.id.dialog_button_1);
        assertTrue(settings.isFinishing());
        // Robolectric doesn't deliver activity results by itself, so the settings result is passed
        // to the menu here; the menu finishing shows that the exit closes it too.
        shadowOf(menu.get()).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(menu.get().isFinishing());
    }
}
