/*
 * Grants award index 3 twice through DialogHelper.createDialog, then checks that the local award
 * flag, the local coin balance and the server's user record all show a single payment.
 */
package com.cyvitia.sudoku.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.activities.SplashActivity;
import com.cyvitia.sudoku.cache.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Award dialogs: granting an award pays its coins once and tells the server. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest extends AppHost {

    @Test
    public void awardIsPaidOnceAndSavedUnderItsServerId() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        SplashActivity activity = menu.get();
        // Balance and price are read before any grant, so the asserts below measure only what the
        // two dialogs add.
        int coins = PreferencesStore.getCoins(activity);
        int price = Constants.awards.get(3).getCoins(activity);

        DialogHelper.createDialog(activity, Constants.awards.get(3).getTitle(), 3, 1);
        run(1000);
        closeDialogs();
        // The same award a second time; the balance assert allows for one payment, so this grant
        // must add nothing.
        DialogHelper.createDialog(activity, Constants.awards.get(3).getTitle(), 3, 1);
        run(1000);
        closeDialogs();

        assertTrue(PreferencesStore.isAwardGot(activity, 3));
        assertEquals(coins + price, PreferencesStore.getCoins(activity));
        // The server's award ids are the index + 1, and it pays its own price for them.
        JSONObject user = call("getUser", new JSONObject().put("user_id", PreferencesStore.getGuestId(activity))).getJSONObject("result");
        assertEquals("[{\"id\":\"4\"}]", user.getJSONArray("awards").toString());
        // The server's balance matches the local one only if its own price for award id 4 equals
        // the local price for index 3.
        assertEquals(coins + price, user.getInt("balance"));
    }
}
