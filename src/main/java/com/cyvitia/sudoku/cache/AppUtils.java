/*
 * Gathers static helpers for the puzzle app: an HTTP GET fetcher, a parser that turns a puzzle
 * JSON into a CellGroup and, for daily puzzles, may charge coins through PreferencesStore and
 * UserApi, GMT calendar arithmetic, navigation-bar measurement, profile switching, bonus puzzle
 * import, alarm scheduling and analytics events. Several methods repeat one walk over day
 * boundaries from Constants.epochStart, shifted by the stored timer correction, to find the start
 * of the current day. currentDayKey, initDefaultUserDay and initRegularUserDay add dayKeyOffset to
 * that start, and applyUserIndexes and countDayKeyMatches compare friend stamps against the
 * result. Three static flags gather readiness signals so the first-day setup runs only after both
 * of its signals have arrived.
 */
package com.cyvitia.sudoku.cache;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.cyvitia.sudoku.broadcasts.DayEndFromAlarmReciever;
import com.cyvitia.sudoku.helpers.ActionListener;
import com.cyvitia.sudoku.helpers.UserApi;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.model.CellGroup;
import com.cyvitia.sudoku.model.GridCell;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	/**
	 * Returns the body only for status 200 or 201, rebuilt line by line with a '\n' after each
	 * line, so the result ends in a newline and CRLF endings become LF. Any other status, a
	 * malformed URL or an I/O failure yields null, and timeoutMillis bounds the connect and each
	 * read separately.
	 */
	public static String fetchUrl(String url, int timeoutMillis) {
		HttpURLConnection conn = null;
		String r = null;
		try {
			URL postUrl = new URL(url);

			conn = (HttpURLConnection) postUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-length", "0");
			conn.setUseCaches(false);
			conn.setAllowUserInteraction(false);
			conn.setConnectTimeout(timeoutMillis);
			conn.setReadTimeout(timeoutMillis);

			conn.connect();

			int status = conn.getResponseCode();

			switch (status) {
				case 200:
				case 201:
					// Decoded with the platform default charset, since no charset is given.
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line + "\n");
					}
					br.close();
					r = sb.toString();
			}
		} catch (MalformedURLException ex) {

		} catch (IOException ex) {

		} finally {
			// Runs on every path, so the connection is released even when reading threw.
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception ex) {

				}
			}
		}
		return r;
	}

	/**
	 * Returns null for a null line and for any exception, including a missing "grid" or "lines"
	 * key or a cell without "number" or "show". Cells come out flattened row after row, so a grid
	 * of 9 rows of 9 cells gives a list of 81 in reading order.
	 */
	public static CellGroup parseCrossword(String line, Context context) {
		if (line != null) {
			ArrayList<GridCell> gridItems = new ArrayList<GridCell>();
			JSONArray grid, lines;
			JSONObject wholeObject;
			try {
				wholeObject = new JSONObject(line);
				grid = wholeObject.getJSONArray("grid");
				lines = wholeObject.getJSONArray("lines");

				//Timed Crossword
				if (PreferencesStore.getCrosswordId(context).contains("_daily_")) {
					// A daily puzzle JSON must carry crossword_id; getLong throws otherwise, which
					// ends in null.
					long jsonId = wholeObject.getLong("crossword_id");

					// Walks day boundaries from epochStart, one day per pass, until the next
					// boundary is no more than releaseOffset behind the corrected clock. Example:
					// corrected now = epochStart + 2.5 days with releaseOffset under half a day
					// leaves dayBoundary at epochStart + 3 days.
					long dayBoundary = 0, dayIndex = 0;

					//step day by day up to the current day
					while (dayBoundary + Constants.releaseOffset < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(context)) {
						dayIndex++;
						dayBoundary = Constants.epochStart + dayIndex * 86400000L;
					}

					// The walk stops one boundary past the present, so stepping back a day gives
					// the start of the current day; in the example above, epochStart + 2 days.
					long currentDayStart = dayBoundary - 86400000L;

					//replace the placeholder daily id with the json id
					if (PreferencesStore.getCrosswordId(context).equals("_daily_0")) {
						// The stored id is read again after this, so the checks below see
						// "_daily_<jsonId>" instead of the placeholder.
						PreferencesStore.setCrosswordId("_daily_" + jsonId, context);
					}
					// Marks the puzzle as paid without charging when its stored time is over 100,
					// or when the stored id contains the current day's start in millis as text.
					if (PreferencesStore.getCurrentTimeFor(context, "_daily_" + jsonId) > 100 || PreferencesStore.getCrosswordId(context).contains("" + currentDayStart)) {
						PreferencesStore.markCrosswordOpeningPaidSync(context, jsonId);
					}

					//save time based and json id values
					PreferencesStore.setJsonIdByTimeBasedId(context, PreferencesStore.getCrosswordId(context), jsonId);
					PreferencesStore.setTimeBasedIdByJsonId(context, PreferencesStore.getCrosswordId(context), jsonId);

					//if opening not paid yet
					if (!PreferencesStore.isCrosswordOpeningPaid(context, jsonId) && jsonId > 0) {
						//if paying is regular daily, not tutorial
						if (PreferencesStore.getHelpStep(context) == Constants.TutorialStep.FINISH || PreferencesStore.getHelpStep(context) == Constants.TutorialStep.OFF) {
							//charge money
							PreferencesStore.setCoins(PreferencesStore.getCoins(context) - PreferencesStore.getCoastOfOutOfDatePuzzle(context), context);
							//mark as paid
							PreferencesStore.markCrosswordOpeningPaidSync(context, jsonId);

							//send to server
							UserApi userApi = new UserApi(context);
							userApi.openUserCross(PreferencesStore.getCoastOfOutOfDatePuzzle(context),jsonId);
						}
					}
				}

				for (int i = 0; i < lines.length(); i++) {
				}

				for (int i = 0; i < grid.length(); i++) {
					JSONArray jsonData = grid.getJSONArray(i);
					for (int j = 0; j < jsonData.length(); j++) {
						JSONObject cellObject = jsonData.getJSONObject(j);

						int number = cellObject.getInt("number");
						boolean show = cellObject.getBoolean("show");

						// Every cell from the JSON is a non-spacer whose solution is its number as
						// text.
						GridCell newCell = new GridCell();
						newCell.setSolution(number + "");
						newCell.setSpacer(false);

						// Shown cells are locked, active and prefilled with their number; hidden
						// cells get a single space as entry and keep GridCell's defaults for the
						// other flags.
						if (show) {
							newCell.setEditable(false);
							newCell.setActive(true);
							newCell.setEntry(number + "");
						} else {
							newCell.setEntry(" ");
						}

						gridItems.add(newCell);
					}
				}

				return new CellGroup(gridItems);
			} catch (Exception e) {

			}
		}
		return null;
	}

	private boolean isNetworkConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * Each of these getters sets the zone to GMT after the instant, so the fields are computed in
	 * GMT whatever the device zone is.
	 */
	public static int yearOf(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Zero-based, as Calendar.MONTH: January is 0.
	 */
	public static int monthOf(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return cal.get(Calendar.MONTH);
	}

	public static int dayOfMonth(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public static int hourOf(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public static int minuteOf(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return cal.get(Calendar.MINUTE);
	}

	/**
	 * Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday 6.
	 */
	public static int dayOfWeek(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * get epoch millis of date, truncated to the hour
	 */
	public static String toMidnightMillis(int year, int month, int day) {
		// month is 1-based here and is shifted to Calendar's 0-based month.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month - 1, day, 0, 0, 0);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		long millis = cal.getTimeInMillis();

		millis -= Constants.dateOffset;
		// set() leaves the millisecond field from getInstance in place; this truncation drops it
		// along with minutes and seconds. Integer division rounds toward zero: 5,400,000 ms (1.5
		// h) becomes 3,600,000.
		millis = millis / 1000 / 60 / 60 * 60 * 60 * 1000;
		return "" + millis;
	}

	/**
	 * Takes the highest week number seen from day 22 through the first day of the next month,
	 * subtracts the week number of day 1 and adds one. Example in a Sunday-first locale: a 30-day
	 * month starting on Sunday in week w ends in week w+4, and the next month's first day is also
	 * in week w+4, so the result is (w+4+1) - w = 5.
	 */
	public static int weekOfMonth(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));

		int currentMonth = cal.get(Calendar.MONTH);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int firstWeek = cal.get(Calendar.WEEK_OF_YEAR);
		long firstDate = cal.getTimeInMillis();

		// When day 1 is a Sunday, the week number of day 2 is used instead; the two differ only in
		// locales whose week starts on Monday.
		if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
			cal.setTimeInMillis(firstDate + 86400000L);
			cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			firstWeek = cal.get(Calendar.WEEK_OF_YEAR);
		}

		// Day 22 exists in every month, so its week seeds lastWeek and the walk needs at most ten
		// steps to leave the month.
		cal.set(Calendar.DAY_OF_MONTH, 22);
		long secondDate = cal.getTimeInMillis();
		int lastWeek = cal.get(Calendar.WEEK_OF_YEAR);

		int dayIncrement = 0;
		while (cal.get(Calendar.MONTH) == currentMonth) {
			dayIncrement++;
			cal.setTimeInMillis(secondDate + 86400000L * dayIncrement);
			cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			// Week-1 values do not lower the last week: days of this month that fall into the next
			// year's first week count as one week more, added on the day that starts it.
			if (cal.get(Calendar.WEEK_OF_YEAR) > 1) {
				lastWeek = cal.get(Calendar.WEEK_OF_YEAR);
			} else if (cal.get(Calendar.MONTH) == currentMonth && cal.get(Calendar.DAY_OF_WEEK) == cal.getFirstDayOfWeek()) {
				lastWeek++;
			}
		}
		dayIncrement--;
		cal.setTimeInMillis(secondDate + Constants.dateOffset + 86400000L * dayIncrement);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));

		//month spans the turn of the year
		if (firstWeek > lastWeek) {
			firstWeek = 0;
			lastWeek++;
		}

		// Week 1 is also counted from 0, so for such a month the result becomes lastWeek plus the
		// increment below.
		if (firstWeek == 1) {
			firstWeek = 0;
		}

		//week increment
		lastWeek++;

		return lastWeek - firstWeek;
	}

	/**
	 * Expects millis to fall on the first day of a month, because the loop adds whole days to it.
	 * Returns 28 to 31, for example 28 for a non-leap February.
	 */
	public static int lastDayOfMonth(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+0"));

		int currentMonth = cal.get(Calendar.MONTH);

		// Day 27 exists in every month, so the first test passes and at most four more passes
		// follow, with i running from 28 to 31.
		int i = 27;
		cal.set(Calendar.DAY_OF_MONTH, i);
		while (cal.get(Calendar.MONTH) == currentMonth) {
			i++;
			// Stops at the first i for which millis + i days has left the month. That i equals the
			// day count.
			cal.setTimeInMillis(millis + 86400000L * i);
		}

		return i;
	}

	/**
	 * Reads the framework's internal boolean config_showNavigationBar; a zero resource id means it
	 * is absent and the answer is false. A device with a permanent menu key is always reported as
	 * having no on-screen bar.
	 */
	public static boolean hasOnScreenNavBar(Context context) {
		if (!ViewConfiguration.get(context).hasPermanentMenuKey()) {
			int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
			return (resourceId > 0)
					? context.getResources().getBoolean(resourceId)
					: false;
		}
		return false;
	}

	public static int getNavBarHeight(Context context) {
		int result = 0;
		// Below API 19 the height is always reported as 0.
		if (Build.VERSION.SDK_INT < 19) {
			return result;
		}
		ViewConfiguration.get(context).hasPermanentMenuKey();
		if (hasOnScreenNavBar(context)) {
			Resources resources = context.getResources();
			int orientation = context.getResources().getConfiguration().orientation;
			int resourceId;
			// In landscape, large screens read the landscape bar height, while smaller screens
			// read the bar width.
			if (isLargeScreen(context)) {
				resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
			} else {
				resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
			}

			// A missing dimension resource gives 0, just as a missing bar does.
			if (resourceId > 0) {
				return context.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	/**
	 * Masks out the size bits of screenLayout, so LARGE and XLARGE both pass the >= test.
	 */
	private static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * jsonData is compared with the stored profile id, so it carries a profile id; null does
	 * nothing and returns 0. Otherwise returns the coin balance read once the switch and any
	 * registration request have been started.
	 */
	public int switchProfile(String jsonData, Context context, ActionListener onCompleteAction) {
		int coins = 0;
		if (jsonData != null) {
			if (!PreferencesStore.getProfileId(context).equals(jsonData)) {
				PreferencesStore.setLastTimeLoggedInOrLogOut(context, System.currentTimeMillis());
				PreferencesStore.setUserChangedInProgressUpdateNeeded(context, true);
				PreferencesStore.setUserChangedAwardsUpdateNeeded(context, true);
				PreferencesStore.setLastTimeInvitableFriendsListUpdated(context, 0);
			}

			// For a change to any profile other than "default_user_new_new", the balance is read
			// before the delegate switches and written back afterwards, so the coins held before
			// the switch remain the balance. The last-login call goes out before the delegate
			// switch starts.
			if (!PreferencesStore.getProfileId(context).equals(jsonData) && !jsonData.equals("default_user_new_new")) {
				int tmpCoins = PreferencesStore.getCoins(context);
				UserApi userLogApi = new UserApi(context);
				userLogApi.sendLastLogin(false);
				(new PreferencesStore()).switchProfile(jsonData, context, onCompleteAction);
				PreferencesStore.setCoins(tmpCoins, context);
			} else {
				(new PreferencesStore()).switchProfile(jsonData, context, onCompleteAction);
			}

			// Runs for every non-default id, whether it changed or not, whenever the stored FB id
			// is negative.
			if (!jsonData.equals("default_user_new_new")) {
				if (PreferencesStore.getFbId(context) < 0) {
					//register new FB user
					UserApi userApi = new UserApi(context);
					userApi.postNewFbUser(onCompleteAction);
				}
			}
			coins = PreferencesStore.getCoins(context);
		}
		return coins;
	}

	/**
	 * Follows the same steps as switchProfile, except that PreferencesStore.switchProfileAndSync
	 * is the delegate in both branches.
	 */
	public int switchProfileAndSync(String jsonData, Context context, ActionListener onCompleteAction) {
		int coins = 0;
		if (jsonData != null) {
			if (!PreferencesStore.getProfileId(context).equals(jsonData)) {
				PreferencesStore.setLastTimeLoggedInOrLogOut(context, System.currentTimeMillis());
				PreferencesStore.setUserChangedInProgressUpdateNeeded(context, true);
				PreferencesStore.setUserChangedAwardsUpdateNeeded(context, true);
				PreferencesStore.setLastTimeInvitableFriendsListUpdated(context, 0);
			}

			if (!PreferencesStore.getProfileId(context).equals(jsonData) && !jsonData.equals("default_user_new_new")) {
				int tmpCoins = PreferencesStore.getCoins(context);
				UserApi userLogApi = new UserApi(context);
				userLogApi.sendLastLogin(false);
				(new PreferencesStore()).switchProfileAndSync(jsonData, context, onCompleteAction);
				PreferencesStore.setCoins(tmpCoins, context);
			} else {
				(new PreferencesStore()).switchProfileAndSync(jsonData, context, onCompleteAction);
			}

			if (!jsonData.equals("default_user_new_new")) {
				if (PreferencesStore.getFbId(context) < 0) {
					//register new FB user
					UserApi userApi = new UserApi(context);
					userApi.postNewFbUser(onCompleteAction);
				}
			}
			coins = PreferencesStore.getCoins(context);
		}
		return coins;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getNoDeviceId(Context context) {
		return "";
	}

	/**
	 * Returns false when there is no active network; if the query itself throws, the initial true
	 * is returned.
	 */
	public static boolean hasInternetAccess(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean hasConnection = true;
		try {
			NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
			hasConnection = (activeNetworkInfo == null) ? false : activeNetworkInfo.isConnected();
		} catch (Exception ex) {

		}

		return hasConnection;
	}

	/**
	 * Only the status is checked: anything other than 200 shows a long toast, while an IOException
	 * is only logged and shows nothing. Connecting is limited to 2 seconds.
	 */
	private static void checkInternetConnection(final Context context) {
		URL url = null;
		try {
			url = new URL("http://www.Google.com/");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("Connection", "close");
			urlc.setConnectTimeout(2000); // Timeout 2 seconds.
			urlc.connect();

			if (urlc.getResponseCode() != 200) {
				// No Connection!!
				Toast.makeText(context, "No connection to internet.", Toast.LENGTH_LONG).show();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects {"crosswords": [...]}; an empty array changes nothing, not even the stored count.
	 * Entries are stored by their position i, and a JSONException on any entry stops the import
	 * with the earlier entries already stored.
	 */
	public static void importBonusCrosswords(Context context, JSONObject crosswordRaw) {
		try {
			JSONArray onlyCrosswords = crosswordRaw.getJSONArray("crosswords");
			if (onlyCrosswords.length() > 0) {
				PreferencesStore.setCountOfBonusCrosswords(context, onlyCrosswords.length());
				for (int i = 0; i < onlyCrosswords.length(); i++) {
					JSONObject oneCrossword = onlyCrosswords.getJSONObject(i);

					String crosswordId = oneCrossword.getString("crossword_id");
					String cost = oneCrossword.getString("price");
					// An empty price counts as 0; a non-numeric one throws NumberFormatException,
					// which the JSONException handler below does not catch.
					int costInt = cost.length() > 0 ? Integer.parseInt(cost) : 0;
					String imgLogo = oneCrossword.getString("logo");
					String imgFbPost = oneCrossword.getString("fb_post_img");
					String name = oneCrossword.getString("name");
					String date = oneCrossword.getString("date");

					PreferencesStore.setCostOfBonusCrossword(context, costInt, i);
					PreferencesStore.setIdOfBonusCrossword(context, "_bonus_" + crosswordId, i);
					//load the logo only if no image is stored yet
					if(PreferencesStore.getImageOfBonusCrossword(context, i).equals("0")) {
						new ImageLoadTask(null, context, false).load(imgLogo, true,
								new ActionListener() {
									@Override
									public void onAction() {}
								}
						);
					}
					// Written after the check above, so on the next import this slot no longer
					// reads "0" and the logo is not loaded again.
					PreferencesStore.setImageOfBonusCrossword(context, imgLogo, i);
					PreferencesStore.setImageOfBonusCrosswordForFbPost(context, imgFbPost, i);
					PreferencesStore.setDateOfBonusCrossword(context, date, i);
					PreferencesStore.setNameOfBonusCrossword(context, name, i);

					// Bonus ids are mapped to their numeric JSON id in the same way parseCrossword
					// maps daily ids.
					PreferencesStore.setJsonIdByTimeBasedId(context, "_bonus_" + crosswordId, Long.parseLong(crosswordId));
					PreferencesStore.setTimeBasedIdByJsonId(context, "_bonus_" + crosswordId, Long.parseLong(crosswordId));

					// Save JSON Object to file
					try {
						// Each entry's raw JSON goes to its own file, "_bonus_<id>.json"; a failed
						// save is logged and the loop goes on.
						new FileCache(context).saveObject(oneCrossword.toString(),"_bonus_" + crosswordId + ".json");
					} catch (Exception ex){
						ex.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * All three schedulers build the same PendingIntent (request code 1200, same action and
	 * receiver), and setRepeating replaces any alarm already set for it, so only the latest
	 * schedule is active.
	 */
	public static void scheduleDailyAlarm(Context context) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, DayEndFromAlarmReciever.class);
		intent.setAction("com.cyvitia.sudoku.notification");
		PendingIntent pintent = PendingIntent.getBroadcast(context, 1200, intent, 0);

		long sleep = PreferencesStore.getTimerCorrection(context);
		// Milliseconds into the corrected day, counted from the epoch's UTC day boundaries, so
		// firstOn is the next such boundary plus 10 s. Example: 20 h into the day gives next =
		// 72,000,000 and firstOn = now + 4 h + 10 s.
		long next = (System.currentTimeMillis() - sleep) % 86400000L;
		long firstOn = 86400000L - next + 10 * 1000 + System.currentTimeMillis();

		if (alarmMgr != null) {
			// Cancelled first and then set, so the first firing waits for the boundary rather than
			// for any earlier schedule.
			alarmMgr.cancel(pintent);
			alarmMgr.setRepeating(AlarmManager.RTC, firstOn, AlarmManager.INTERVAL_DAY, pintent);
		}
	}

	public static void scheduleRepeatingAlarm(Context context) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, DayEndFromAlarmReciever.class);
		intent.setAction("com.cyvitia.sudoku.notification");
		PendingIntent pintent = PendingIntent.getBroadcast(context, 1200, intent, 0);

		//first run in ten seconds, then repeat daily
		long firstOnTimeOut = System.currentTimeMillis() + 10 * 1000;
		if (alarmMgr != null) {
			alarmMgr.setRepeating(AlarmManager.RTC, firstOnTimeOut, AlarmManager.INTERVAL_DAY, pintent);
		}
	}

	public static void scheduleFrequentAlarm(Context context) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, DayEndFromAlarmReciever.class);
		intent.setAction("com.cyvitia.sudoku.notification");
		PendingIntent pintent = PendingIntent.getBroadcast(context, 1200, intent, 0);

		long sleep = PreferencesStore.getTimerCorrection(context);
		long next = System.currentTimeMillis() - sleep;

		//repeat every ten seconds, starting now
		long firstOn = System.currentTimeMillis() + 10 * 1000;
		if (alarmMgr != null) {
			// INTERVAL_HOUR / 360 is 3,600,000 / 360 = 10,000 ms.
			alarmMgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR / 360, pintent);
		}
	}

	/**
	 * Runs "logcat -d" to dump the current log buffer into logcat.txt at the external storage
	 * root, then opens an app chooser for a send intent that names that file.
	 */
	public void sendLogcatByEmail(Context context) {
		File sdCard = Environment.getExternalStorageDirectory();
		File logFile = new File(sdCard, "logcat.txt");
		try {
			Runtime.getRuntime().exec("logcat -d -f " + logFile.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent email = new Intent(Intent.ACTION_SEND);
		String[] to = {"yourmail@mail.example"};
		email.putExtra(Intent.EXTRA_EMAIL, to);
		email.putExtra(Intent.EXTRA_STREAM, logFile.getAbsolutePath());
		email.putExtra(Intent.EXTRA_SUBJECT, "Subject");
		context.startActivity(Intent.createChooser(email, "Send email..."));
	}

	public static String md5(final String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			// Hashes the US-ASCII bytes of s, where each char becomes one byte and characters
			// outside ASCII become '?', so s.length() equals the byte count.
			digest.update(s.getBytes(Charset.forName("US-ASCII")), 0, s.length());
			byte[] messageDigest = digest.digest();

			// Create Hex String
			BigInteger bi = new BigInteger(1, messageDigest);
			// Zero-padded to twice the digest length, 32 characters for MD5's 16 bytes, so a
			// digest starting with byte 0x0a still begins with "0a".
			return String.format("%0" + (messageDigest.length << 1) + "x", bi);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Maps codes 0 to 12 to fixed AppsFlyer event names; any other code sends nothing. Exceptions
	 * from the SDK are swallowed, so a tracking failure never reaches the caller.
	 */
	public static void trackAppsFlyerEvent(Context context, int eventCode, Map<String, Object> eventValue) {
		switch (eventCode) {
			case 0:
				//TUTORIAL COMPLETED
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 1:
				//FB CONNECT
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "FB connect", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 2:
				//FIRST TIME DEPOSIT
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "First time deposit", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 3:
				//UNIQUE PAYER
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "Unique payer", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 4:
				//TOTAL AMOUNT OF DEPOSITS
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "Total amount of deposits", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 5:
				//SOLVED 1 PUZZLE
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "Solved 1 puzzle", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 6:
				//SOLVED 5 PUZZLES
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "Solved 5 puzzles", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 7:
				//SOLVED 10 PUZZLES
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "Solved 10 puzzles", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 8:
				//AF PURCHASE
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 9:
				//AF SHARE
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "af_share", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 10:
				//OPENED FROM PUSH NOTIFICATION
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "af_opened_from_push_notification", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 11:
				//Share Victory
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "Share Victory", eventValue);
				} catch (Exception ex) {
				}
				break;
			case 12:
				//FB INVITATION
				try {
					AppsFlyerLib.getInstance().trackEvent(context, "Install From FB invite", eventValue);
				} catch (Exception ex) {
				}
				break;

		}
	}

	/**
	 * These flags are only ever set to true here and are never cleared, so a signal counts for the
	 * rest of the process. userReady is shared by onDailyReady and onBonusReady, so one user
	 * signal can complete either pair.
	 */
	private static boolean dailyReady, userReady, bonusReady;

	/**
	 * false arguments leave the flags as they are. Once both flags are set, setup runs on every
	 * call, and initDefaultUserDay's own check keeps it from acting again.
	 */
	public static void onDailyReady(Context context, boolean userReady0, boolean dailyReady0) {
		if(userReady0) AppUtils.userReady = userReady0;
		if(dailyReady0) AppUtils.dailyReady = dailyReady0;
		if(AppUtils.dailyReady && AppUtils.userReady) {
			AppUtils.initDefaultUserDay(context);
		}
	}

	/**
	 * Acts only for the default profile while the stored first-puzzle value is 0. It stores the
	 * day key computed here, the same value currentDayKey returns, and sends it to the server, so
	 * later calls are skipped unless the stored value is 0 again.
	 */
	public static void initDefaultUserDay(Context context) {
		if(PreferencesStore.getProfileId(context).equals("default_user_new_new")
				&& PreferencesStore.getFirstPuzzleStartDialogShowed(context) == 0) {
			int coreCursor = 0;
			long coreBorder = 0;
			while ( coreBorder + Constants.releaseOffset < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(context)) {
				coreCursor++;
				coreBorder = Constants.epochStart + coreCursor * 86400000L;
			}
			long day = coreBorder - 86400000L;
			day += Constants.dayKeyOffset;
			PreferencesStore.setFirstPuzzleStartDialogShowed(context, day);
			UserApi userApi = new UserApi(context);
			userApi.saveFreeToday("" + day);
		}
	}

	public static void onBonusReady(Context context, boolean userReady0, boolean bonusReady0) {
		if(userReady0) AppUtils.userReady = userReady0;
		if(bonusReady0) AppUtils.bonusReady = bonusReady0;
		if(AppUtils.bonusReady && AppUtils.userReady) {
			AppUtils.initRegularUserDay(context);
		}
	}

	/**
	 * Works like initDefaultUserDay, but for any profile other than the default one; it is reached
	 * from onBonusReady.
	 */
	public static void initRegularUserDay(Context context) {
		if(!PreferencesStore.getProfileId(context).equals("default_user_new_new")
				&& PreferencesStore.getFirstPuzzleStartDialogShowed(context) == 0) {
			int coreCursor = 0;
			long coreBorder = 0;
			while ( coreBorder + Constants.releaseOffset < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(context)) {
				coreCursor++;
				coreBorder = Constants.epochStart + coreCursor * 86400000L;
			}
			long day = coreBorder - 86400000L;
			day += Constants.dayKeyOffset;
			PreferencesStore.setFirstPuzzleStartDialogShowed(context, day);
			UserApi userApi = new UserApi(context);
			userApi.saveFreeToday("" + day);
		}
	}

	/**
	 * Stamps today's day key on each stored invitable friend whose name matches an entry of
	 * allUsers, and countDayKeyMatches later counts these stamps. Nothing happens for null input,
	 * an empty array or no stored friends.
	 */
	public static void applyUserIndexes(JSONArray allUsers, Context context) {
		if(allUsers != null) {
			int usersCount = PreferencesStore.getFbInvitableFriendsCount(context);
			long today = currentDayKey(context);

			int invUsersAmount = allUsers.length();
			if (usersCount > 0 && invUsersAmount > 0) {
				try {
					for (int i = 0; i < invUsersAmount; i++) {
						JSONObject user = allUsers.getJSONObject(i);
						String name = user.getString("name");
						int idx = Integer.parseInt(user.getString("index"));
						int indexOfMatch = -1;

						for (int friendIndex = 0; friendIndex < usersCount; friendIndex++) {
							if (PreferencesStore.getFbInvitableFriendName(context, friendIndex).equals(name)) {
								// Once the match equals the entry's "index", later matches no
								// longer replace it. Example: name matches at 2 and 5 with index 2
								// keep 2, while with index 7 the last match, 5, wins.
								if (indexOfMatch != idx) {
									indexOfMatch = friendIndex;
								}
							}
						}

						if (indexOfMatch >= 0) {
							PreferencesStore.setFbInvitableFriendLastDayInvited(context, indexOfMatch, today);
						}
					}
					// Runs once after all stamps; a JSONException in the middle of the loop skips
					// it.
					PreferencesStore.applyInvitableEditor(context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Finished total that setSolvedAtLastRating stored when the rating dialog was last shown; 0
	 * before that. Kept in the main preference file.
	 */
	public static int getSolvedAtLastRating(Context context) {
		return context.getSharedPreferences("com.cyvitia.sudoku", 0).getInt("solved_at_last_rating", 0);
	}

	public static void setSolvedAtLastRating(Context context, int solved) {
		// commit() writes synchronously, and its success result is not used.
		context.getSharedPreferences("com.cyvitia.sudoku", 0).edit().putInt("solved_at_last_rating", solved).commit();
	}

	/**
	 * Day key = start of the current day, found by the boundary walk, plus dayKeyOffset. Marks
	 * saved on one day compare equal only on that same day.
	 */
	public static long currentDayKey(Context context) {
		int dayIndex = 0;
		long dayBoundary = 0;
		while ( dayBoundary + Constants.releaseOffset < System.currentTimeMillis() - PreferencesStore.getTimerCorrection(context)) {
			dayIndex++;
			dayBoundary = Constants.epochStart + dayIndex * 86400000L;
		}

		return dayBoundary - 86400000L + Constants.dayKeyOffset;
	}

	/**
	 * Counts stored invitable friends stamped with today's key by applyUserIndexes; a stamp from
	 * any other day does not match.
	 */
	public static int countDayKeyMatches(Context context) {
		int matches = 0;

		int usersCount = PreferencesStore.getFbInvitableFriendsCount(context);
		long today = currentDayKey(context);

		if (usersCount > 0) {
			for (int friendIndex = 0; friendIndex < usersCount; friendIndex++) {
				if(today == PreferencesStore.getFbInvitableFriendLastDayInvited(context, friendIndex)) matches++;
			}
		}

		return matches;
	}
}
