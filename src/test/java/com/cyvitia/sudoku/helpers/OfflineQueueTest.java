/*
 * Tests the queue of requests kept in requests.db while the game server fails. A shop purchase
 * made while the server is stopped must be stored as a saveUserInApp row with its order data, then
 * replayed unchanged once the server is started on the same port and the menu resumes. A save
 * answered with HTTP 500 must make ServerApi.postSaveRequest return -1 and leave exactly one
 * queued row. UserApi.syncPendingRequests must return quickly while queued rows are sent
 * afterwards. FailingServer wraps the GameServer so a test can switch it to errors part-way
 * through a run.
 */
package com.cyvitia.sudoku.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.ShopActivity;
import com.cyvitia.sudoku.activities.SplashActivity;
import com.cyvitia.sudoku.cache.ServerApi;
import com.cyvitia.sudoku.model.TextStrings;
import com.sun.net.httpserver.HttpExchange;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

/** A save made while the server cannot be reached waits in requests.db and is sent once it answers. */
@RunWith(RobolectricTestRunner.class)
public class OfflineQueueTest extends AppHost {

    /** The stand-in, answering every request with 500 while failing is set. */
    static class FailingServer extends GameServer {
        /**
         * volatile because the test thread sets it while the HTTP server's handler threads read
         * it.
         */
        volatile boolean failing;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (failing) {
                // A length of -1 tells HttpExchange that no body follows, so the client sees a
                // bare 500.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            } else {
                super.handle(exchange);
            }
        }
    }

    @Test
    public void purchaseSavedWhileOfflineIsReplayedWithTheSameDataOnceTheServerAnswers() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        menu.get().findViewById(R.id.btn_menu_bottom_shop).performClick();
        run(500);
        ActivityController<ShopActivity> shop = startNext(menu.get(), ShopActivity.class);
        // The server stops answering while a pack is paid.
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        // The port is read from the proxy setting before stopping, so the server can later be
        // started again where the app's requests still go.
        server.stop();
        // The flag is static in the billing class and would outlive this test, so the finally
        // block clears it even when the click throws.
        InAppBillingService.setPaid("inapp_8", true);
        try {
            ListView packs = (ListView) shop.get().findViewById(R.id.shop_list_container);
            // The list item at position 2 is the pack that the asserts below expect as inapp_8
            // with id 8.
            packs.performItemClick(packs.getAdapter().getView(2, null, packs), 2, 2);
            run(500);
        } finally {
            InAppBillingService.setPaid("inapp_8", false);
        }
        closeDialogs();
        run(1000);

        RequestDatabase requests = new RequestDatabase(menu.get());
        // The loop keeps the last saveUserInApp row, since other requests can be queued too while
        // the server is down; if none was queued, stored stays null and the next line throws.
        TextStrings stored = null;
        for (TextStrings request : requests.getAllRequests()) {
            stored = request.getMethod().equals("saveUserInApp") ? request : stored;
        }
        assertEquals("8", stored.getInappId());
        // The billing class makes order ids that begin with GPA., so this proves the order came
        // from the purchase callback; the message prints the value if it fails.
        assertTrue(stored.getInappOrder(), stored.getInappOrder().startsWith("GPA."));
        assertEquals("inapp_8", stored.getInappSku());

        // The server answers again; the menu's next refresh sends what waits.
        server.start(port);
        // The shop is backed out and destroyed before the menu resumes, so the replay comes from
        // the menu's resume and not from the shop.
        shop.get().onBackPressed();
        shop.pause().stop().destroy();
        menu.resume();
        run(2000);
        // An empty queue means every stored row was sent and then removed.
        assertEquals(0, requests.getCount());
        String guest = "" + PreferencesStore.getGuestId(menu.get());
        List<JSONObject> purchases = server.inApps(guest);
        assertEquals(1, purchases.size());
        assertEquals("8", purchases.get(0).getString("inapp_id"));
        // Order id and token must equal the queued copy, which proves the replay sent the stored
        // data and not a new purchase.
        assertEquals(stored.getInappOrder(), purchases.get(0).getString("order_id"));
        assertEquals("inapp_8", purchases.get(0).getString("inapp_sku"));
        assertEquals(stored.getInappToken(), purchases.get(0).getString("inapp_token"));
        // 100 is the balance a new guest starts with, plus the price of pack 8; for example, a
        // price of 500 gives 600.
        int coins = 100 + PreferencesStore.getInappsCoast(menu.get(), 8);
        assertEquals(coins, call("getUser", new JSONObject().put("user_id", guest)).getJSONObject("result").getInt("balance"));
        requests.close();
    }

    @Test
    public void saveAnsweredWithAServerErrorIsQueuedAndNotReportedAsSaved() throws Exception {
        // replaceServer hands back the server it installed, so the test can flip its flag later.
        FailingServer failing = replaceServer(new FailingServer());
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://api.puzzleserver.example/crossword/xfiles/users_api.php";
        // A user the server really registered, so the first save is accepted.
        String user = call("registerUser", new JSONObject().put("app_id", "a")).getJSONObject("result").getString("user_id");
        String login = new JSONObject().put("method", "userLastLogin").put("data", new JSONObject().put("user_id", user)).toString();
        ServerApi api = new ServerApi(context);
        // The same body is posted twice: the accepted post returns 1 and the one answered with 500
        // returns -1.
        assertEquals(1, api.postSaveRequest(url, login));
        failing.failing = true;
        assertEquals(-1, api.postSaveRequest(url, login));
        api.close();
        RequestDatabase requests = new RequestDatabase(context);
        // Only the failed post is queued, and its row carries the method named in the JSON body.
        assertEquals(1, requests.getCount());
        assertEquals("userLastLogin", requests.getAllRequests().get(0).getMethod());
        requests.close();
    }

    @Test
    public void queuedRequestsAreSentWithoutHoldingTheCallingThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RequestDatabase requests = new RequestDatabase(context);
        // Ten rows are queued directly, with no failed post before them.
        for (int i = 0; i < 10; i++) {
            TextStrings login = new TextStrings();
            login.setMethod("userLastLogin");
            login.setUserId("1");
            requests.insertRequest(login);
        }
        // A return in under 500 ms shows the sending does not run on the calling thread; the queue
        // empties only after run(2000).
        long start = System.currentTimeMillis();
        new UserApi(context).syncPendingRequests();
        assertTrue(System.currentTimeMillis() - start < 500);
        run(2000);
        assertEquals(0, requests.getCount());
        requests.close();
    }
}
