package com.cyvitia.sudoku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.activities.SplashActivity;
import com.cyvitia.sudoku.activities.WeeklyActivity;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.ServerApi;
import com.cyvitia.sudoku.custom_views.PuzzleDescriptionView;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

/**
 * Runs the app as a player does: the game-server stand-in answers through the JVM's proxy, the
 * main looper runs in app time while the app's background tasks run for real.
 */
public abstract class AppHost {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.startAsProxy();
        newProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Puts another game server in the stand-in's place, as the JVM's HTTP proxy. */
    protected <T extends GameServer> T replaceServer(T next) throws IOException {
        // Only http.proxyPort changes, to the port that next.start(0) returns, so the proxy host
        // stays as it was.
        server.stop();
        System.setProperty("http.proxyPort", "" + next.start(0));
        server = next;
        return next;
    }

    /**
     * Each test starts the app as a new process would: without the static state that the app
     * and the stand-ins keep for the life of a process.
     */
    private static void newProcess() throws Exception {
        // Each named static field must exist: a renamed or removed field makes getDeclaredField
        // throw NoSuchFieldException and fails every test at setup.
        reset(PreferencesStore.class, "mainEditor", "awardEditor", "friendsEditor", "invitableEditor", "awardsEditor");
        reset(AppUtils.class, "dailyReady", "userReady", "bonusReady");
        reset(ServerApi.class, "lastResponse");
        reset(SplashActivity.class, "facebookCallbackManager", "profileTracker", "googleApiClient");
        reset(WeeklyActivity.class, "callbackManager", "profileTracker");
        reset(SupersonicFactory.class, "instance");
        reset(LoginManager.class, "instance");
        reset(ShareDialog.class, "callback");
        reset(Profile.class, "currentProfile");
        reset(AccessToken.class, "currentAccessToken");
        reset(GraphRequest.class, "invitableFriends", "friends");
        // ProfileTracker keeps a static list instead of a single field, so the list is emptied in
        // place rather than set to null.
        Field trackers = ProfileTracker.class.getDeclaredField("trackers");
        trackers.setAccessible(true);
        ((List<?>) trackers.get(null)).clear();
        SudokuApplication.setActive(true);
    }

    private static void reset(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // Boolean fields go back to false and all others to null; a field of another primitive
            // type, such as int, would make set throw IllegalArgumentException.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
    }

    /** Lets ms pass, in app time and in real time, which the app's own threads sleep in. */
    public static void run(long ms) throws InterruptedException {
        // Steps in 50 ms slices, so a span that is not a multiple of 50 rounds up: run(120) passes
        // 150 ms. Each slice advances the paused main looper, then sleeps so that worker threads,
        // which run on real time, get the same span.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static String texts(Activity activity) {
        StringBuilder all = new StringBuilder();
        texts(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE hides its whole subtree, and
     * empty TextViews add nothing. Buttons subclass TextView, so their labels count. Each text is
     * written as [text] plus a space, e.g. [1/50], which is the form tests search for.
     */
    private static void texts(View view, StringBuilder all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            all.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** Starts the launcher activity and plays as a guest; skipTutorial closes the offered tutorial. */
    public static ActivityController<SplashActivity> startMenu(boolean skipTutorial) throws InterruptedException {
        ActivityController<SplashActivity> menu = Robolectric.buildActivity(SplashActivity.class).setup();
        run(3000);
        // Dialogs that follow the guest start are answered by closeDialogs before the tutorial
        // step can be closed.
        menu.get().findViewById(R.id.btn_start_first).performClick();
        run(3000);
        closeDialogs();
        if (skipTutorial) {
            menu.get().findViewById(R.id.btn_close_help_step).performClick();
        }
        return menu;
    }

    /** Leaves the menu for the home screen and comes back to it, as a player does. */
    public static void comeBack(ActivityController<SplashActivity> menu) throws InterruptedException {
        // Pausing and stopping, then restarting and resuming, replays the lifecycle of leaving for
        // the home screen, so the activity's restart and resume code runs again.
        menu.pause().stop();
        menu.restart().resume();
        run(1500);
    }

    /** Taps the menu's today card and starts the game screen it asks for. */
    public static ActivityController<MainActivity> openToday(ActivityController<SplashActivity> menu) throws InterruptedException {
        // Expects the today card, a PuzzleDescriptionView, to be the container's first child.
        ViewGroup today = (ViewGroup) menu.get().findViewById(R.id.today_container);
        ((PuzzleDescriptionView) today.getChildAt(0)).getBtnBG().performClick();
        run(500);
        return startNext(menu.get(), MainActivity.class);
    }

    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) throws InterruptedException {
        // Robolectric records started intents instead of launching them. This takes the next one
        // from that queue, or null if none is queued, so the new activity gets the same Intent and
        // extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        run(3000);
        return controller;
    }

    /** Asks the game server directly, as a second client would. */
    public static JSONObject call(String method, JSONObject data) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.puzzleserver.example/crossword/xfiles/users_api.php").openConnection();
        connection.setDoOutput(true);
        JSONObject request = new JSONObject().put("method", method).put("data", data);
        try (OutputStream out = connection.getOutputStream()) {
            // Sent as one form-style field, request=, holding the JSON object with method and
            // data, e.g. method getUser with data holding user_id; the JSON is not URL-encoded.
            out.write(("request=" + request).getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole reply as one token; an empty reply makes
        // next() throw NoSuchElementException.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    public static Dialog dialog() {
        // Only the latest dialog is checked, so a dialog still showing beneath a dismissed newer
        // one is not found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static void press(Dialog dialog, int buttonId) throws InterruptedException {
        dialog.findViewById(buttonId).performClick();
        run(300);
    }

    /** Answers each open dialog with its last button: OK, no, later or close. */
    public static void closeDialogs() throws InterruptedException {
        // Repeats while the latest dialog is showing, so a dialog opened by a pressed button is
        // answered too.
        for (Dialog dialog = dialog(); dialog != null; dialog = dialog()) {
            // Checked from button 3 down to 1, so the highest-numbered visible button is pressed:
            // with buttons 1 and 2 shown, button 2 is pressed.
            int[] buttons = {R.id.dialog_button_3, R.id.dialog_button_2, R.id.dialog_button_1};
            for (int button : buttons) {
                if (dialog.findViewById(button).getVisibility() == View.VISIBLE) {
                    press(dialog, button);
                    break;
                }
            }
        }
    }
}
