/*
 * Covers Facebook login from the menu's login overlay, the weekly screen and the calendar's
 * shortage dialog. It also covers the coins paid for sharing the app, inviting friends and sharing
 * a solved puzzle. Each test compares the coins in PreferencesStore with the balance the server
 * returns through getUser for the Facebook user id, so every payment must reach both. logIn builds
 * the menu directly and clicks the overlay's button. day searches a view tree depth-first for the
 * calendar cell with a given cross id and returns null when none matches.
 */
package com.cyvitia.sudoku.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitia.sudoku.AppHost;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.custom_views.CalendarGridBackgroundView;
import com.cyvitia.sudoku.custom_views.PuzzleDescriptionView;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import com.facebook.GraphRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;

/** Facebook login from the menu, the weekly screen and the calendar, and the coins that sharing and inviting pay. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest extends AppHost {

    /** The id the Facebook stand-in signs in with. */
    private static final String FACEBOOK_ID = "100000000000001";

    /** Starts the app and logs in with the login overlay's Facebook button. */
    private static ActivityController<SplashActivity> logIn() throws InterruptedException {
        // The menu is built and set up directly. The first wait lets it start before the overlay
        // button is clicked; the second lets the login complete.
        ActivityController<SplashActivity> menu = Robolectric.buildActivity(SplashActivity.class).setup();
        run(3000);
        menu.get().findViewById(R.id.login_button_first_over).performClick();
        run(3000);
        return menu;
    }

    private static CalendarGridBackgroundView day(View view, String crossId) {
        // Cells are matched by cross id, which for a daily puzzle is _daily_ plus that day's
        // UTC-midnight millis.
        if (view instanceof CalendarGridBackgroundView && crossId.equals(((CalendarGridBackgroundView) view).getCrossId())) {
            return (CalendarGridBackgroundView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop without
        // being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CalendarGridBackgroundView found = day(((ViewGroup) view).getChildAt(i), crossId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String title() {
        return ((TextView) dialog().findViewById(R.id.dialog_title)).getText().toString();
    }

    private static int balance(int userId) throws Exception {
        return call("getUser", new JSONObject().put("user_id", userId)).getJSONObject("result").getInt("balance");
    }

    @Test
    public void loginRegistersTheFacebookUserAndTakesItsCoinsAndAwards() throws Exception {
        // The account already plays elsewhere: the server knows it with award 5 (index 4) and its coins.
        int account = call("registerFbUser", new JSONObject().put("facebook_id", FACEBOOK_ID).put("full_name", "Local Player"))
                .getJSONObject("result").getInt("user_id");
        // Server award id 5 is local award index 4, as the isAwardGot check below expects.
        call("saveUserAward", new JSONObject().put("user_id", account).put("award_id", 5));
        int coins = balance(account);

        SplashActivity menu = logIn().get();
        assertEquals(account, PreferencesStore.getFbId(menu));
        assertEquals(FACEBOOK_ID, PreferencesStore.getProfileId(menu));
        assertTrue(PreferencesStore.isAwardGot(menu, 4));
        // The login award is paid here and on the server.
        assertTrue(PreferencesStore.isAwardGot(menu, 2));
        // Expected coins are the server balance before login plus award 2's coins; for example, a
        // balance of 120 and an award of 30 give 150.
        int paid = coins + Constants.awards.get(2).getCoins(menu);
        assertEquals(paid, PreferencesStore.getCoins(menu));
        assertEquals(paid, balance(account));
        closeDialogs();
        // The menu's texts are read only after the dialogs close and the wait lets it refresh its
        // name and coin labels.
        run(2500);
        String texts = texts(menu);
        // "Local Player" is longer than the menu shows: the first name stands for it.
        assertTrue(texts, texts.contains("[Local]") && texts.contains("[" + paid + "]"));
    }

    @Test
    public void loginFromTheWeeklyScreenRegistersTheFacebookUserAndShowsTheLeaderboard() throws Exception {
        ActivityController<SplashActivity> menu = startMenu(true);
        menu.get().findViewById(R.id.btn_menu_bottom_competition).performClick();
        run(500);
        // A guest on the weekly screen gets its own login overlay with the same button id.
        WeeklyActivity weekly = startNext(menu.get(), WeeklyActivity.class).get();
        menu.pause().stop();
        weekly.findViewById(R.id.login_button_first_over).performClick();
        run(3000);
        int user = PreferencesStore.getFbId(weekly);
        assertEquals(FACEBOOK_ID, PreferencesStore.getProfileId(weekly));
        // After login the local coins equal the server balance of the new user.
        assertEquals(balance(user), PreferencesStore.getCoins(weekly));
        String texts = texts(weekly);
        // The leaderboard heading and the server balance both appear on the screen.
        assertTrue(texts, texts.contains("[LEADERBOARD]") && texts.contains("[" + balance(user) + "]"));
    }

    @Test
    public void loginOfferedByTheCalendarForAnUnaffordableDayRegistersTheFacebookUser() throws Exception {
        // The app's corrected clock reads 2024-02-29 12:00 UTC.
        long noon = Instant.parse("2024-02-29T12:00:00Z").toEpochMilli();
        PreferencesStore.setTimerCorrection(System.currentTimeMillis() - noon, RuntimeEnvironment.getApplication());
        ActivityController<SplashActivity> menu = startMenu(true);
        // One coin below the out-of-date price forces the shortage dialog, which offers the login
        // to a guest.
        PreferencesStore.setCoins(PreferencesStore.getCoastOfOutOfDatePuzzle(menu.get()) - 1, menu.get());
        ((PuzzleDescriptionView) ((ViewGroup) menu.get().findViewById(R.id.archive_container)).getChildAt(0)).getBtnBG().performClick();
        run(500);
        CalendarActivity calendar = startNext(menu.get(), CalendarActivity.class).get();
        menu.pause().stop();
        calendar.findViewById(R.id.btn_close_help_step).performClick();

        // The 28th is the day before the corrected clock's date, so it is a past, priced day. It
        // is found by its cross id.
        day(calendar.getWindow().getDecorView(), "_daily_" + Instant.parse("2024-02-28T00:00:00Z").toEpochMilli()).performClick();
        press(dialog(), R.id.dialog_button_1);
        // The first button of the shortage dialog leads to the Facebook offer, and the next press
        // starts the login.
        assertEquals("CONNECT WITH FACEBOOK", title());
        press(dialog(), R.id.dialog_button_1);
        run(3000);
        int user = PreferencesStore.getFbId(calendar);
        assertEquals(FACEBOOK_ID, PreferencesStore.getProfileId(calendar));
        assertEquals(balance(user), PreferencesStore.getCoins(calendar));
    }

    @Test
    public void sharePromptAndInvitePromptPayTheirCoinsOnce() throws Exception {
        // Twenty-five invitable friends are registered before the app starts, so the invite pays
        // 25 times the per-invite price.
        for (int i = 0; i < 25; i++) {
            GraphRequest.addInvitableFriend("2000000000000" + i, "Friend " + i);
        }
        ActivityController<SplashActivity> menu = logIn();
        closeDialogs();
        // The help step is closed so that later prompts are the only dialogs on the menu.
        menu.get().findViewById(R.id.btn_close_help_step).performClick();
        run(2500);
        int user = PreferencesStore.getFbId(menu.get());
        int coins = PreferencesStore.getCoins(menu.get());
        // Moving the first start two days back makes the share and invite prompts due when the
        // menu comes back.
        PreferencesStore.setFirstStartTime(menu.get(), System.currentTimeMillis() - 2 * 86400000L);

        // Each comeBack shows one prompt in order: share, then invite, then none.
        comeBack(menu);
        assertEquals("SHARE US ON FACEBOOK", title());
        press(dialog(), R.id.dialog_button_1);
        closeDialogs();
        run(2500);
        coins += PreferencesStore.getShareAppCoast(menu.get());
        assertEquals(coins, PreferencesStore.getCoins(menu.get()));
        assertEquals(coins, balance(user));

        comeBack(menu);
        assertEquals("INVITE FRIENDS", title());
        press(dialog(), R.id.dialog_button_1);
        closeDialogs();
        run(2500);
        // One invite payment per friend: 25 × getInviteCoast.
        coins += 25 * PreferencesStore.getInviteCoast(menu.get());
        assertEquals(coins, PreferencesStore.getCoins(menu.get()));
        assertEquals(coins, balance(user));

        // No prompt is due any more, and the server's balance stays the one shown.
        comeBack(menu);
        // No dialog shows, and the local coins have not moved after the last return.
        assertEquals(null, dialog());
        assertEquals(coins, PreferencesStore.getCoins(menu.get()));
    }

    @Test
    public void sharingAFinishedPuzzlePaysItsCoinsOnce() throws Exception {
        ActivityController<SplashActivity> menu = logIn();
        closeDialogs();
        menu.get().findViewById(R.id.btn_close_help_step).performClick();
        run(2500);
        int user = PreferencesStore.getFbId(menu.get());
        int coins = PreferencesStore.getCoins(menu.get());

        // Today's puzzle is opened from the menu, and its cached solution is entered into every
        // hidden cell.
        MainActivity game = openToday(menu).get();
        String url = game.getIntent().getStringExtra(Constants.extraPuzzleName);
        JSONArray grid = new JsonParser().loadCache(url, game).getJSONArray("grid");
        for (int row = 0; row < 9; row++) {
            for (int column = 0; column < 9; column++) {
                JSONObject cell = grid.getJSONArray(row).getJSONObject(column);
                if (!cell.getBoolean("show")) {
                    game.applyBoardAction(row, column, false, false);
                    game.onNumberPressed(cell.getInt("number"));
                }
            }
        }
        run(2000);
        // The solved dialog's first button shares the puzzle, which is followed by the thank-you
        // dialog.
        assertEquals("PUZZLE SOLVED", title());
        press(dialog(), R.id.dialog_button_1);
        assertEquals("Thank you for sharing", title());
        closeDialogs();
        run(1000);
        // getShareCoast is added exactly once, and the server balance must match it.
        coins += PreferencesStore.getShareCoast(game);
        assertEquals(coins, PreferencesStore.getCoins(game));
        assertEquals(coins, balance(user));
    }
}
