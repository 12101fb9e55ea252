// Stands in for the game's server (time.php, daily.php, bonus.php and xfiles/users_api.php), keeping its users in memory.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Answers by path whatever the host, so the app reaches it through the JVM's HTTP proxy setting
 * (startAsProxy). Anything it does not know gets 200 with an empty body.
 */
public class GameServer implements HttpHandler {

    static final int START_BALANCE = 100;
    /** Price of a past daily puzzle ("puzzles" id 2 in getCommonInfoToCache). */
    static final int PAST_PUZZLE_PRICE = 10;
    /** getPrices "invited", in order: invite, share, share the app, video, a friend who joined. */
    static final int[] REWARDS = {25, 10, 10, 10, 50};
    /** getPrices "hints", hint_id 1..3: see wrong, reveal a cell, reveal ten cells. */
    static final int[] HINTS = {15, 5, 40};
    /** getPrices "top3": weekly prizes for places 1..3. */
    static final int[] TOP3 = {100, 50, 25};
    /** getPrices "inapps", ids 8..14; 8-13 are coin packs, 14 is no-ads. */
    static final int[] INAPP_COINS = {100, 250, 600, 1800, 4000, 8500, 0};
    static final String[] INAPP_PRICES = {"0.99", "1.99", "3.99", "9.99", "19.99", "39.99", "2.99"};
    static final int FIRST_INAPP = 8, NO_ADS = 14;
    static final int[] BONUS_IDS = {101, 102, 103};
    static final int[] BONUS_PRICES = {0, 15, 30};
    static final long DAY = 86400000L, WEEK = 7 * DAY;

    static class User {
        String id = "", facebookId = "", name = "", freeToday;
        int balance = START_BALANCE;
        boolean help, chelp, noAds;
        long placeWeek = Long.MIN_VALUE;
        final Set<String> awards = new LinkedHashSet<>(), opened = new HashSet<>();
        final Map<String, JSONObject> statuses = new LinkedHashMap<>();
        /** cross id -> {solving time in ms, when it was finished} */
        final Map<String, long[]> finishes = new LinkedHashMap<>();
        final List<JSONObject> invites = new ArrayList<>();
        final List<String> joined = new ArrayList<>();
        /** the data of each saveUserInApp, in order */
        final List<JSONObject> inApps = new ArrayList<>();
        JSONArray inProgress = new JSONArray();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byAppId = new HashMap<>(), byFacebookId = new HashMap<>();
    private HttpServer server;
    /** The app's latest version code in the store ("version_code" in getCommonInfoToCache). */
    public int versionCode = 28;

    /** Listens on 127.0.0.1 at port (0 = any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts a server and makes it the JVM's HTTP proxy, so the app's own URLs reach it. */
    public static GameServer startAsProxy() throws IOException {
        GameServer s = new GameServer();
        int port = s.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        System.setProperty("http.nonProxyHosts", "");
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = new GameServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("game server stand-in on 127.0.0.1:" + port);
    }

    /** The server's clock. */
    protected long now() {
        return System.currentTimeMillis();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), reply = "";
        try {
            if (path.equals("/crossword/time.php")) {
                reply = new JSONObject().put("result", new JSONObject().put("utcDateTime", now() / 1000)).toString();
            } else if (path.equals("/crossword/daily.php")) {
                String query = ex.getRequestURI().getQuery();
                LocalDate date = LocalDate.parse(query.substring(query.indexOf("date=") + 5).split("&")[0]);
                reply = puzzle(Long.parseLong(date.format(DateTimeFormatter.BASIC_ISO_DATE))).toString();
            } else if (path.equals("/crossword/bonus.php")) {
                reply = bonusList().toString();
            } else if (path.equals("/crossword/xfiles/users_api.php")) {
                reply = usersApi(readBody(ex.getRequestBody()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = "";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Some callers send UTF-8, others only the low byte of each char. */
    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    // ---- puzzles

    /** A Sudoku worked out from the seed: a shuffled full grid, with cells hidden while the solution stays unique. */
    static JSONObject puzzle(long id) throws JSONException {
        Random rnd = new Random(id);
        List<Integer> digits = shuffled(9, rnd);
        int[] rows = lines(rnd), cols = lines(rnd), solution = new int[81], shown = new int[81];
        for (int i = 0; i < 81; i++) {
            int r = rows[i / 9], c = cols[i % 9];
            solution[i] = digits.get((r * 3 + r / 3 + c) % 9) + 1;
        }
        System.arraycopy(solution, 0, shown, 0, 81);
        int hidden = 0;
        for (int i : shuffled(81, rnd)) {
            if (hidden == 50) break;
            shown[i] = 0;
            if (solutions(shown, 2) == 1) hidden++;
            else shown[i] = solution[i];
        }
        JSONArray grid = new JSONArray();
        for (int r = 0; r < 9; r++) {
            JSONArray row = new JSONArray();
            for (int c = 0; c < 9; c++) {
                row.put(new JSONObject().put("number", solution[r * 9 + c]).put("show", shown[r * 9 + c] != 0));
            }
            grid.put(row);
        }
        return new JSONObject().put("crossword_id", id).put("grid", grid).put("lines", new JSONArray());
    }

    static List<Integer> shuffled(int n, Random rnd) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(i);
        Collections.shuffle(list, rnd);
        return list;
    }

    /** An order of 9 rows (or columns) that keeps each band of three together. */
    static int[] lines(Random rnd) {
        int[] order = new int[9];
        List<Integer> bands = shuffled(3, rnd);
        for (int b = 0; b < 3; b++) {
            List<Integer> inner = shuffled(3, rnd);
            for (int i = 0; i < 3; i++) order[b * 3 + i] = bands.get(b) * 3 + inner.get(i);
        }
        return order;
    }

    /** Counts the solutions of g (0 = empty), stopping at limit. */
    static int solutions(int[] g, int limit) {
        int best = -1, fewest = 10;
        for (int i = 0; i < 81; i++) {
            if (g[i] == 0 && Integer.bitCount(candidates(g, i)) < fewest) {
                best = i;
                fewest = Integer.bitCount(candidates(g, i));
            }
        }
        if (best < 0) return 1;
        int found = 0, free = candidates(g, best);
        for (int d = 1; d <= 9 && found < limit; d++) {
            if ((free & (1 << d)) != 0) {
                g[best] = d;
                found += solutions(g, limit - found);
            }
        }
        g[best] = 0;
        return found;
    }

    static int candidates(int[] g, int i) {
        int r = i / 9, c = i % 9, used = 0;
        for (int k = 0; k < 9; k++) {
            used |= 1 << g[r * 9 + k] | 1 << g[k * 9 + c] | 1 << g[(r / 3 * 3 + k / 3) * 9 + c / 3 * 3 + k % 3];
        }
        return ~used & 0x3FE;
    }

    static JSONArray bonusList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < BONUS_IDS.length; i++) {
            list.put(puzzle(BONUS_IDS[i]).put("price", "" + BONUS_PRICES[i]).put("name", "Bonus " + (i + 1))
                    .put("logo", "http://api.puzzleserver.example/crossword/img/bonus_" + BONUS_IDS[i] + ".png")
                    .put("fb_post_img", "http://api.puzzleserver.example/crossword/img/bonus_post_" + BONUS_IDS[i] + ".png")
                    .put("date", LocalDate.of(2024, 1, i + 1).toString()));
        }
        return list;
    }

    /** The date of a daily puzzle id (yyyymmdd), or null for a bonus puzzle. */
    static LocalDate dateOf(String crossId) {
        try {
            return LocalDate.parse(crossId, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isBonus(String crossId) {
        for (int id : BONUS_IDS) if (crossId.equals("" + id)) return true;
        return false;
    }

    // ---- users_api.php

    String usersApi(String body) throws JSONException {
        JSONObject request = new JSONObject(body.substring(body.indexOf('=') + 1));
        String method = request.getString("method");
        JSONObject data = request.optJSONObject("data") != null ? request.optJSONObject("data") : new JSONObject();
        Object result;
        try {
            result = answer(method, data);
        } catch (Exception e) {
            result = new JSONObject().put("error", true).put("message", e.toString());
        }
        return new JSONObject().put("method", method).put("result", result).toString();
    }

    Object answer(String method, JSONObject data) throws JSONException {
        User user = users.get(data.optString("user_id"));
        // an unknown id reads as a user with nothing saved
        User me = user != null ? user : new User();
        long week = weekStart(now());
        switch (method) {
            case "registerUser": {
                User u = byAppId.get(data.optString("app_id"));
                if (u == null) {
                    u = newUser();
                    byAppId.put(data.optString("app_id"), u);
                }
                return new JSONObject().put("user_id", u.id).put("balance", u.balance);
            }
            case "registerFbUser": {
                String facebookId = data.optString("facebook_id");
                User u = byFacebookId.get(facebookId);
                boolean exists = u != null;
                if (!exists) {
                    u = newUser();
                    u.facebookId = facebookId;
                    byFacebookId.put(facebookId, u);
                    for (User inviter : users.values()) {
                        for (JSONObject friend : inviter.invites) {
                            if (friend.optString("id").equals(facebookId)) {
                                inviter.joined.add(data.optString("full_name"));
                                break;
                            }
                        }
                    }
                }
                u.name = data.optString("full_name");
                return new JSONObject().put("user_id", u.id).put("already_exist", exists);
            }
            case "getUser": {
                if (user == null) return new JSONObject().put("error", true).put("message", "no such user");
                JSONArray awards = new JSONArray();
                for (String id : user.awards) awards.put(new JSONObject().put("id", id));
                return new JSONObject().put("balance", user.balance).put("awards", awards);
            }
            case "getFinishedCount":
                return finishedCount(me);
            case "getPrices":
                return prices();
            case "getPopupDelay":
                return popups().getJSONObject(data.getInt("popup_id") - 1);
            case "getAllUserCrossStatus":
                return statuses(me);
            case "getCommonInfoToCache": {
                JSONObject info = new JSONObject()
                        .put("getFinishedCount", new JSONObject().put("result", finishedCount(me)))
                        .put("getPopupDelay", popups())
                        .put("getPrices", new JSONObject().put("result", prices()))
                        .put("getAllUserCrossStatus", new JSONObject().put("result", statuses(me)))
                        .put("getInProgress", new JSONObject().put("result", me.inProgress))
                        .put("puzzles", new JSONArray().put(new JSONObject().put("id", 2).put("price", PAST_PUZZLE_PRICE)))
                        .put("version_code", versionCode);
                if (me.freeToday != null) info.put("free_today", me.freeToday);
                if (me.noAds) info.put("noads", "true");
                if (me.help) info.put("help", "true");
                if (me.chelp) info.put("chelp", "true");
                return info;
            }
            case "getAvgAndTopTimesByDay": {
                List<Long> times = times(me, data.getInt("day_id") % 7, null);
                return new JSONObject().put("top_time", top(times)).put("avg_time", average(times));
            }
            case "getAvgAndTopTimesByAllDays": {
                JSONObject days = new JSONObject();
                for (int day = 1; day <= 7; day++) {
                    List<Long> own = times(me, day % 7, null), all = new ArrayList<>();
                    for (User u : users.values()) all.addAll(times(u, day % 7, null));
                    days.put("" + day, new JSONObject().put("atime", average(own)).put("ttime", top(own)).put("atime_common", average(all)));
                }
                return days;
            }
            case "getAvgTimesByDayByFbId": {
                User friend = byFacebookId.containsKey(data.optString("facebook_id")) ? byFacebookId.get(data.optString("facebook_id")) : new User();
                return new JSONObject().put("avg_time", average(times(friend, data.getInt("day_id") % 7, null)));
            }
            case "getTopByDate": {
                List<Long> all = new ArrayList<>();
                String crossId = LocalDate.parse(data.getString("date")).format(DateTimeFormatter.BASIC_ISO_DATE);
                for (User u : users.values()) all.addAll(times(u, -1, crossId));
                return new JSONObject().put("top_time", top(all)).put("avg_time", average(all));
            }
            case "getWeeklyStatusForFbUser": {
                long at = weekStart(data.has("time") ? data.getLong("time") * 1000 : now());
                return new JSONObject().put("place", place(me, at)).put("count", weekCount(me, at));
            }
            case "getWeeklyStatusInFbUsers": {
                List<User> ranked = new ArrayList<>();
                for (User u : byFacebookId.values()) if (weekCount(u, week) > 0) ranked.add(u);
                Collections.sort(ranked, (a, b) -> weekCount(b, week) - weekCount(a, week));
                JSONArray rows = new JSONArray();
                for (User u : ranked) {
                    rows.put(new JSONObject().put("user_id", u.id).put("facebook_id", u.facebookId).put("cnt", weekCount(u, week)).put("full_name", u.name));
                }
                return rows;
            }
            case "getWeeklyPlace": {
                // the place in the week that ended, told once; places 1-3 win their prize
                int place = 0;
                if (user != null && user.placeWeek != week - WEEK && weekCount(user, week - WEEK) > 0) {
                    user.placeWeek = week - WEEK;
                    place = place(user, week - WEEK);
                    if (place <= TOP3.length) user.balance += TOP3[place - 1];
                }
                return new JSONObject().put("place", place);
            }
            case "getBonusForInvited": {
                JSONArray joined = new JSONArray();
                for (String name : me.joined) joined.put(new JSONObject().put("fb_name", name));
                me.balance += REWARDS[4] * me.joined.size();
                me.joined.clear();
                return new JSONObject().put("joined_friends", joined);
            }
            case "getInvitedToday": {
                JSONArray today = new JSONArray();
                for (JSONObject friend : me.invites) if (friend.getLong("day") == now() / DAY) today.put(friend);
                return today;
            }
        }
        if (user == null) return saved(false);
        switch (method) {
            case "openUserCross": {
                int amount = data.getInt("amount");
                if (user.balance < amount) return saved(false);
                user.balance -= amount;
                user.opened.add(data.getString("cross_id"));
                return saved(true);
            }
            case "storeCrossHint":
                user.balance -= HINTS[data.getInt("hint_id") - 1];
                return saved(true);
            case "saveUserCrossStatus":
                user.statuses.put(data.getString("cross_id"), new JSONObject(data.toString()));
                return saved(true);
            case "saveUserCross":
                if (!user.finishes.containsKey(data.getString("cross_id"))) {
                    user.finishes.put(data.getString("cross_id"), new long[]{data.getLong("time") * 1000, now()});
                }
                return saved(true);
            case "saveUserAward": {
                int id = data.getInt("award_id");
                if (id >= 1 && id <= 50 && user.awards.add("" + id)) user.balance += awardPrice(id);
                return saved(true);
            }
            case "saveUserInvite":
                // the description is the number of friends invited
                user.balance += REWARDS[0] * data.getInt("description");
                return saved(true);
            case "saveUserShare":
                user.balance += REWARDS[1];
                return saved(true);
            case "saveUserShareApp":
                user.balance += REWARDS[2];
                return saved(true);
            case "saveUserVideo":
                user.balance += REWARDS[3];
                return saved(true);
            case "saveUserInApp": {
                int id = data.getInt("inapp_id");
                user.balance += INAPP_COINS[id - FIRST_INAPP];
                if (id == NO_ADS) user.noAds = true;
                user.inApps.add(data);
                return saved(true);
            }
            case "setInProgress":
                user.inProgress = data.getJSONArray("in_progress");
                return saved(true);
            case "saveFreeToday":
                user.freeToday = data.getString("free_today");
                return saved(true);
            case "completeHelp":
                user.help = true;
                return saved(true);
            case "completeCHelp":
                user.chelp = true;
                return saved(true);
            case "updateFbUser":
                user.name = data.getString("full_name");
                return saved(true);
            case "userInvited": {
                JSONArray friends = data.getJSONArray("friends");
                for (int i = 0; i < friends.length(); i++) {
                    user.invites.add(friends.getJSONObject(i).put("day", now() / DAY));
                }
                return saved(true);
            }
            case "userLastLogin":
            case "saveUserEmail":
            case "saveUserFriends":
            case "saveInappClick":
            case "saveUserWantVideo":
            case "startHelp":
                return saved(true);
        }
        return new JSONObject().put("error", true).put("message", "unknown method " + method);
    }

    /** Called by tests only: the purchases the server was told of for a user id, in order. */
    public List<JSONObject> inApps(String userId) {
        return users.get(userId).inApps;
    }

    User newUser() {
        User u = new User();
        u.id = "" + (users.size() + 1);
        users.put(u.id, u);
        return u;
    }

    static JSONObject saved(boolean ok) throws JSONException {
        return new JSONObject().put("save", ok);
    }

    static int awardPrice(int id) {
        return id == 3 ? 50 : 10;
    }

    static JSONObject prices() throws JSONException {
        JSONArray awards = new JSONArray(), inapps = new JSONArray(), top3 = new JSONArray(), invited = new JSONArray(), hints = new JSONArray();
        for (int id = 1; id <= 50; id++) awards.put(new JSONObject().put("id", id).put("price", awardPrice(id)));
        for (int i = 0; i < INAPP_COINS.length; i++) {
            inapps.put(new JSONObject().put("id", FIRST_INAPP + i).put("price", INAPP_COINS[i]).put("real_price", INAPP_PRICES[i]));
        }
        for (int i = 0; i < TOP3.length; i++) top3.put(new JSONObject().put("id", i + 1).put("price", TOP3[i]));
        for (int price : REWARDS) invited.put(new JSONObject().put("price", price));
        for (int i = 0; i < HINTS.length; i++) hints.put(new JSONObject().put("id", i + 1).put("base_price", HINTS[i]));
        return new JSONObject().put("awards", awards).put("inapps", inapps).put("top3", top3).put("invited", invited).put("hints", hints);
    }

    /** Rate, invite, the four sales (none running) and share, as popup_id 1..7 asks for them; delays in days. */
    static JSONArray popups() throws JSONException {
        JSONArray popups = new JSONArray()
                .put(new JSONObject().put("first_dalay", 3).put("between", 5).put("active", "1"))
                .put(new JSONObject().put("first_dalay", 2).put("between", 3).put("each_session", "0").put("active", "1"));
        for (int i = 0; i < 4; i++) popups.put(new JSONObject().put("date_start", 0).put("date_end", 0).put("active", "0"));
        return popups.put(new JSONObject().put("first_dalay", 1).put("between", 4).put("active", "1"));
    }

    static JSONObject finishedCount(User u) throws JSONException {
        int bonus = 0;
        for (String crossId : u.finishes.keySet()) if (isBonus(crossId)) bonus++;
        return new JSONObject().put("total", u.finishes.size()).put("bonus", bonus);
    }

    static JSONArray statuses(User u) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, JSONObject> e : u.statuses.entrySet()) {
            JSONObject row = new JSONObject(e.getValue().toString());
            row.remove("user_id");
            if (u.opened.contains(e.getKey())) row.put("paid_status", "1");
            row.put("is_finished", u.finishes.containsKey(e.getKey()) ? "1" : "0");
            if (dateOf(e.getKey()) != null) row.put("cross_date", dateOf(e.getKey()).toString());
            rows.put(row);
        }
        return rows;
    }

    /** Solving times (ms) of u's finished daily puzzles on weekday (0 = Sunday), or of crossId. */
    static List<Long> times(User u, int weekday, String crossId) {
        List<Long> times = new ArrayList<>();
        for (Map.Entry<String, long[]> e : u.finishes.entrySet()) {
            LocalDate date = dateOf(e.getKey());
            if (crossId != null ? e.getKey().equals(crossId) : date != null && date.getDayOfWeek().getValue() % 7 == weekday) {
                times.add(e.getValue()[0]);
            }
        }
        return times;
    }

    static long average(List<Long> times) {
        long sum = 0;
        for (long t : times) sum += t;
        return times.isEmpty() ? 0 : sum / times.size();
    }

    static long top(List<Long> times) {
        return times.isEmpty() ? 0 : Collections.min(times);
    }

    /** Weeks run from Monday 00:00 UTC. */
    static long weekStart(long millis) {
        return millis - Math.floorMod(millis - 4 * DAY, WEEK);
    }

    static int weekCount(User u, long weekStart) {
        int count = 0;
        for (long[] f : u.finishes.values()) if (f[1] >= weekStart && f[1] < weekStart + WEEK) count++;
        return count;
    }

    /** 1 + the Facebook users who finished more puzzles in that week. */
    int place(User u, long weekStart) {
        int place = 1;
        for (User other : byFacebookId.values()) if (other != u && weekCount(other, weekStart) > weekCount(u, weekStart)) place++;
        return place;
    }
}
