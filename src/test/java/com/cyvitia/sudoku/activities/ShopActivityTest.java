/*
 * Opens the shop from the menu and taps its list rows, each of which shows a dialog that
 * closeDialogs dismisses. Pack rows go through InAppBillingService, which reports them unpaid
 * unless a test marks a product paid, so coins and the no-ads flag stay as they were. The video
 * row adds its reward to the local coins, the coin label and the server balance. 100 is the
 * balance a new guest starts with. The second test marks one product paid only for the length of a
 * tap and checks that its coins reach both the device and the server.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's packs go to the billing stand-in, which answers unpaid; the video pays. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest extends AppHost {

    /**
     * Clicks a freshly built view of the row, with the row number used as both position and id;
     * 500 ms lets the dialog or billing call that follows settle.
     */
    private static void tap(ListView list, int row) throws InterruptedException {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        run(500);
    }

    /**
     * Text of the message in the dialog that is showing now.
     */
    private static String message() {
        return ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void purchasesAreRefusedUnpaidAndTheVideoPaysItsReward() throws Exception {
        SplashActivity menu = startMenu(true).get();
        menu.findViewById(R.id.btn_menu_bottom_shop).performClick();
        run(500);
        ShopActivity shop = startNext(menu, ShopActivity.class).get();
        ListView list = (ListView) shop.findViewById(R.id.shop_list_container);
        assertEquals(8, list.getAdapter().getCount());

        tap(list, 2);
        assertTrue(message(), message().contains("not paid"));
        closeDialogs();
        // Row 0 is unpaid as well: afterwards the coins are still 100 and no-ads is not bought.
        tap(list, 0);
        closeDialogs();
        assertEquals(100, PreferencesStore.getCoins(shop));
        assertFalse(PreferencesStore.isNoAdsInappBought(shop));

        tap(list, 1);
        closeDialogs();
        // The reward is sent to the server in the background, so the test waits before reading the
        // balance.
        run(1000);
        // The reward is read from preferences rather than written here, so the sums follow
        // whatever price is stored, e.g. a 50-coin reward gives 150.
        int video = PreferencesStore.getVideoCoast(shop);
        assertEquals(100 + video, PreferencesStore.getCoins(shop));
        assertEquals("" + (100 + video), ((TextView) shop.findViewById(R.id.profile_coins)).getText().toString());
        JSONObject user = call("getUser", new JSONObject().put("user_id", PreferencesStore.getGuestId(shop)));
        assertEquals(100 + video, user.getJSONObject("result").getInt("balance"));

        // The video row, hidden while the video has no price, shows again as a pack's row.
        PreferencesStore.setVideoCoast(shop, 0);
        // With the video price at 0, row 1 is GONE; handing that GONE view to row 2 as its
        // recycled view checks that the adapter makes it visible again.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, row, list).getVisibility());
    }

    @Test
    public void packSetPaidByTheTestAddsItsCoinsHereAndOnTheServer() throws Exception {
        SplashActivity menu = startMenu(true).get();
        menu.findViewById(R.id.btn_menu_bottom_shop).performClick();
        run(500);
        ShopActivity shop = startNext(menu, ShopActivity.class).get();
        // The paid flag is static, so the finally block clears it even if the tap throws, and
        // later tests see unpaid purchases.
        InAppBillingService.setPaid("inapp_8", true);
        try {
            tap((ListView) shop.findViewById(R.id.shop_list_container), 2);
        } finally {
            InAppBillingService.setPaid("inapp_8", false);
        }
        closeDialogs();
        run(1000);
        // The pack's coin amount comes from preferences, keyed by the same 8 that is in the
        // product id above.
        int pack = PreferencesStore.getInappsCoast(shop, 8);
        assertEquals(100 + pack, PreferencesStore.getCoins(shop));
        JSONObject user = call("getUser", new JSONObject().put("user_id", PreferencesStore.getGuestId(shop)));
        assertEquals(100 + pack, user.getJSONObject("result").getInt("balance"));
    }
}
