/*
 * Starts SplashActivity cold and checks that the first screen offers to play as a guest. After
 * that button is tapped, it checks for a stored positive guest id, 100 coins, and a menu showing
 * the guest name, the balance and today's puzzle. The texts helper gives the screen's strings in
 * brackets. It then uses comeBack to rebuild the menu twice: first to check that the replaced
 * today card's countdown stops, then to check that a bonus in progress missing from the bonus list
 * gets an empty title.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher registers a guest and shows the menu with the coin balance. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppHost {

    @Test
    public void firstStartRegistersGuestAndShowsMenuWithCoins() throws Exception {
        // setup runs create, start and resume; the 3000 ms wait covers the server calls the first
        // screen makes.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        run(3000);
        assertTrue(texts(splash.get()).contains("[PLAY AS GUEST]"));

        splash.get().findViewById(R.id.btn_start_first).performClick();
        run(3000);

        int guest = PreferencesStore.getGuestId(splash.get());
        // The id comes from the server's guest registration, so any positive value passes.
        assertTrue(guest > 0);
        assertEquals(100, PreferencesStore.getCoins(splash.get()));
        String menu = texts(splash.get());
        assertTrue(menu, menu.contains("[Guest " + guest + "]") && menu.contains("[100]") && menu.contains("[TODAY'S PUZZLE]"));

        // The today card that a return to the menu replaces stops counting down.
        TextView time = (TextView) splash.get().findViewById(R.id.today_container).findViewById(R.id.txt_puzzle_bottom_time);
        comeBack(splash);
        // If the old card's timer were still running, it would write a new countdown into this
        // view within the second below, so an empty text shows that it stopped.
        time.setText("");
        run(1000);
        assertEquals("", time.getText().toString());

        // A bonus in progress that the bonus list no longer holds shows no other bonus's name.
        PreferencesStore.addInProgressCrossword(splash.get(), 99);
        comeBack(splash);
        ListView progress = (ListView) splash.get().findViewById(R.id.progress_list_container);
        assertEquals("", ((TextView) progress.getAdapter().getView(0, null, progress).findViewById(R.id.txt_puzzle_top)).getText().toString());
    }
}
