/*
 * Checks that an earned award is first only marked for Play Games and is unlocked when the player
 * returns to the menu. The login button on a fresh menu earns award index 2, and comeBack leads to
 * the unlock and clears the mark.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Awards unlock their Play Games achievements once the menu is connected. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest extends AppHost {

    @Test
    public void loginAwardUnlocksItsAchievementWhenTheMenuComesBack() throws Exception {
        ActivityController<SplashActivity> menu = Robolectric.buildActivity(SplashActivity.class).setup();
        run(3000);
        // The client connects during the menu's start-up, within the 3 s run.
        assertTrue(SplashActivity.getGoogleApiClient().isConnected());
        menu.get().findViewById(R.id.login_button_first_over).performClick();
        run(3000);
        // The login award (index 2) waits for the next sync.
        assertTrue(PreferencesStore.isAwardGot(menu.get(), 2));
        // This flag is set while the unlock waits and cleared once the unlock has been sent.
        assertTrue(PreferencesStore.isGpArchiveAlreadyGot(menu.get(), 2));
        closeDialogs();

        comeBack(menu);
        assertEquals(Arrays.asList("CgkIiLPk-uoeEAIQAw"), SplashActivity.getGoogleApiClient().unlockedAchievements);
        assertFalse(PreferencesStore.isGpArchiveAlreadyGot(menu.get(), 2));
    }
}
