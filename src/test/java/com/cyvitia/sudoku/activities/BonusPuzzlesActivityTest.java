/*
 * Drives the bonus-puzzle list through Robolectric from the menu. A free bonus must start its game
 * with no dialog, and a priced one must be charged once, both in local preferences and in the
 * balance the server returns through getUser. openBonus clicks the menu's bonus button and takes
 * the activity it started. tap clicks the background button of a row built from the list's
 * adapter, and balance reads the guest's balance from the server. The tests start from 100 coins,
 * so buying the 15-coin row leaves 85.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.custom_views.PuzzleBonusDescriptionView;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The bonus puzzles, opened from the menu's bonus button. */
@RunWith(RobolectricTestRunner.class)
public class BonusPuzzlesActivityTest extends AppHost {

    /**
     * Each call builds a new BonusPuzzlesActivity from the intent the menu just started, so the
     * first test reopens the list instead of reusing the earlier instance.
     */
    private static BonusPuzzlesActivity openBonus(ActivityController<SplashActivity> menu) throws InterruptedException {
        menu.get().findViewById(R.id.btn_menu_top_bonus).performClick();
        run(500);
        return startNext(menu.get(), BonusPuzzlesActivity.class).get();
    }

    private static void tap(BonusPuzzlesActivity bonus, int row) throws InterruptedException {
        // The row view is built straight from the adapter with no recycled view, so a row can be
        // tapped whether or not the ListView has laid it out.
        ListView list = (ListView) bonus.findViewById(R.id.bonuses_list_container);
        ((PuzzleBonusDescriptionView) list.getAdapter().getView(row, null, list)).getBtnBG().performClick();
        run(500);
    }

    private static int balance(BonusPuzzlesActivity bonus) throws Exception {
        // The guest id from preferences keys the server's user record, so this is the server's
        // balance, not the locally stored coins.
        JSONObject user = call("getUser", new JSONObject().put("user_id", PreferencesStore.getGuestId(bonus)));
        return user.getJSONObject("result").getInt("balance");
    }

    @Test
    public void freeBonusOpensAtOnceAndAPricedOneIsBoughtOnceThenOpensFromTheCache() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        BonusPuzzlesActivity bonus = openBonus(menu);
        // Rows read name then price: row 0 is free, row 1 costs 15 and row 2 costs 30, and the
        // checks below rely on 100 − 15 = 85.
        assertTrue(texts(bonus).contains("[Bonus 1] [FREE] [Bonus 2] [15] [Bonus 3] [30]"));
        tap(bonus, 0);
        assertNull(dialog());
        assertEquals("_bonus_101", shadowOf(bonus).getNextStartedActivity().getStringExtra(Constants.extraPuzzleId));

        bonus = openBonus(menu);
        tap(bonus, 1);
        // The first dialog button confirms the purchase, which charges the coins and starts the
        // game.
        press(dialog(), R.id.dialog_button_1);
        ActivityController<MainActivity> game = startNext(bonus, MainActivity.class);
        assertEquals("_bonus_102", game.get().getIntent().getStringExtra(Constants.extraPuzzleId));
        assertTrue(game.get().isBoardEnabled());
        assertEquals(85, PreferencesStore.getCoins(bonus));
        assertEquals(85, balance(bonus));
        game.get().onBackPressed();
        game.pause().stop().destroy();

        // Offline, the list comes from its cache and the bought puzzle opens without asking.
        server.stop();
        bonus = openBonus(menu);
        tap(bonus, 1);
        assertNull(dialog());
        // No second charge: the coins stay at 85, so the purchase is remembered locally, not asked
        // for again.
        assertEquals("_bonus_102", shadowOf(bonus).getNextStartedActivity().getStringExtra(Constants.extraPuzzleId));
        assertEquals(85, PreferencesStore.getCoins(bonus));
    }

    @Test
    public void pricedBonusIsNeitherOpenedNorChargedWhenCoinsFallShort() throws Exception {
        BonusPuzzlesActivity bonus = openBonus(startMenu(true));
        PreferencesStore.setCoins(20, bonus);
        tap(bonus, 2);
        press(dialog(), R.id.dialog_button_1);
        assertNull(shadowOf(bonus).getNextStartedActivity());
        // With 20 coins against a price of 30, confirming starts nothing and finishes the list,
        // and neither the local 20 nor the server's 100 changes.
        assertTrue(bonus.isFinishing());
        assertEquals(20, PreferencesStore.getCoins(bonus));
        assertEquals(100, balance(bonus));
    }
}
