/*
 * Checks the order and gating of the prompts the menu shows when it comes back to the front. A
 * server version code the app treats as newer triggers the update prompt, and the days since first
 * start, compared with the server's delays, gate the share, invite and rate prompts. Each return
 * must show at most one dialog. For a guest, the share and invite slots show the Facebook login
 * prompt and record where the login started.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The menu's update, rate, share and invite prompts, by the server's popup settings and the days played. */
@RunWith(RobolectricTestRunner.class)
public class StartupPopupsTest extends AppHost {

    /**
     * Milliseconds in a day, used to backdate the first start.
     */
    private static final long DAY = 86400000L;

    /** Comes back to the menu and answers the one prompt it shows; the prompt's title, or null. */
    private static String promptOnReturn(ActivityController<SplashActivity> menu) throws InterruptedException {
        comeBack(menu);
        String title = shownPrompt();
        closeDialogs();
        return title;
    }

    /** The title of the one prompt showing, or null. */
    private static String shownPrompt() {
        // Every dialog still showing is counted, not just the latest, so a second prompt stacked
        // under the first one fails the check.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog.isShowing() ? 1 : 0;
        }
        Dialog prompt = dialog();
        String title = prompt == null ? null : ((TextView) prompt.findViewById(R.id.dialog_title)).getText().toString();
        // The title is the failure message; exactly one dialog must be showing when dialog()
        // returns one, and none when it returns null.
        assertEquals(title, prompt == null ? 0 : 1, shown);
        return title;
    }

    @Test
    public void promptsComeOneAtATimeByTheServersDelays() throws Exception {
        // The update prompt that appears below shows the app takes 29 as newer than its own
        // version.
        server.versionCode = 29;
        ActivityController<SplashActivity> menu = startMenu(true);
        // Two days played: the server's rate delay is three days, its share and invite delays fewer.
        PreferencesStore.setFirstStartTime(menu.get(), System.currentTimeMillis() - 2 * DAY);

        comeBack(menu);
        assertEquals("UPDATE APPLICATION", shownPrompt());
        // Yes opens this app's own store page.
        shadowOf(menu.get()).clearNextStartedActivities();
        press(dialog(), R.id.dialog_button_1);
        assertEquals("market://details?id=com.cyvitia.sudoku", shadowOf(menu.get()).getNextStartedActivity().getDataString());
        closeDialogs();
        // A guest is offered the Facebook login in the share slot, then in the invite slot.
        assertEquals("CONNECT WITH FACEBOOK", promptOnReturn(menu));
        assertEquals("menu_daily_login_for_share_popup", PreferencesStore.getLoginStartPlaceDescription(menu.get()));
        assertEquals("CONNECT WITH FACEBOOK", promptOnReturn(menu));
        assertEquals("menu_daily_login_for_invite_popup", PreferencesStore.getLoginStartPlaceDescription(menu.get()));
        // After update, share and invite, nothing more shows on day two, because the rate delay is
        // not yet reached.
        assertEquals(null, promptOnReturn(menu));

        // Moving the first start back four days passes the rate delay; rate shows once and then no
        // prompt follows.
        PreferencesStore.setFirstStartTime(menu.get(), System.currentTimeMillis() - 4 * DAY);
        assertEquals("RATE US 5 STARS", promptOnReturn(menu));
        assertEquals(null, promptOnReturn(menu));
    }
}
