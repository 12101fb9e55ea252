/*
 * Wraps every call the app makes to the puzzle server's users API and writes the answers into
 * PreferencesStore. Public request methods build a JSON body of the form {"method": name, "data":
 * {...}} and hand it to one of the inner AsyncTask classes. The task posts it through ServerApi on
 * a worker thread and parses or persists the reply there, then finishes on the UI thread in
 * onPostExecute, where it calls the listener the request method stored in a field of this
 * instance. Those listener fields are shared per UserApi instance, so two requests of the same
 * kind on one instance share one listener slot. Several requests are throttled by send timestamps
 * kept in PreferencesStore, and syncPendingRequests replays requests queued in a local database
 * through the same senders.
 */
package com.cyvitia.sudoku.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.cyvitia.sudoku.activities.SplashActivity;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Award;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.cache.JsonParser;
import com.cyvitia.sudoku.cache.ServerApi;
import com.cyvitia.sudoku.model.ServerResponse;
import com.cyvitia.sudoku.model.TextStrings;
import com.cyvitia.sudoku.model.TimesResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

	/**
	 * Application or activity context used for every PreferencesStore read and write and handed to
	 * each task and ServerApi.
	 */
	private Context context;

	/**
	 * Receives the server clock from ServerTimeTask; set by requestServerTime.
	 */
	private TimeListener timeListener;
	/**
	 * Receives balance and award ids from a getUser reply; set by requestUserInfo and
	 * requestUserNow, so the later call replaces the earlier one's listener.
	 */
	private IntListListener balanceListener;
	/**
	 * Run after postNewFbUser's registration finishes and the user's balance has been applied.
	 */
	private ActionListener registerCallback;
	/**
	 * Set by postNewFbUserDelayed; besides being run at the end, its being non-null makes
	 * RegisterFbUserTask refresh and load coins on the context as a SplashActivity.
	 */
	private ActionListener fbRegisterCallback;
	/**
	 * Run by applyCrossStatuses once common info has been applied, whether or not the reply
	 * carried cross statuses.
	 */
	private ActionListener commonInfoCallback;
	/**
	 * Run when common info could not be applied or belonged to a profile that is no longer
	 * current.
	 */
	private ActionListener commonInfoErrorCallback;
	/**
	 * Run when the all-days average and top times reply reaches the UI thread.
	 */
	private ActionListener avgTimesCallback;
	/**
	 * Receives the weekly place as the int argument, with a null list.
	 */
	private IntListListener placeListener;
	/**
	 * Receives the new guest id and coin balance after a successful guest registration.
	 */
	private RangeListener guestRegisterListener;
	/**
	 * Receives the length of the joined_friends array and the names read from it.
	 */
	private StringListListener joinedFriendsListener;
	/**
	 * Called with (0, null) when the finished-count task ends; the counts themselves are read from
	 * PreferencesStore.
	 */
	private IntListListener finishedCountListener;
	/**
	 * Receives the raw result array of a getInvitedToday reply.
	 */
	private JsonListener invitedTodayListener;

	private TimeListener pendingCallback;
	
	/**
	 * Only stores the context; nothing is sent until a request method is called.
	 */
	public UserApi(Context context){
		this.context = context; 
	}

	/**
	 * Fetches the server clock through JsonParser, outside ServerApi, and hands the utcDateTime
	 * value to timeListener.
	 */
	class ServerTimeTask extends AsyncTask<String, Void, JSONObject> {

		/**
		 * Any failure, including a timeout, yields null so that onPostExecute skips the listener.
		 */
		protected JSONObject fetchTime(String... urls) {
			JSONObject result = null;

			try{
				JsonParser parser = new JsonParser();
				// The 5000 passed here is forwarded to JsonParser unchanged; the meaning of the
				// three flags lies in JsonParser.
				result = parser.fetch("http://api.puzzleserver.example/crossword/time.php?type=json", 5000, context, true, true, true);
			}catch(Exception e){

			}

			return result;
		}

		protected void onPostExecute(JSONObject result){
			if(result!=null){

				try{

					JSONObject res = result.getJSONObject("result");

					// Expects a reply shaped like {"result": {"utcDateTime": <long>}}; a missing
					// key throws and is swallowed, so the listener is never called.
					long serverTime = res.getLong("utcDateTime");

					// timeListener must have been set by requestServerTime before this task runs,
					// which is the only place it is started.
					timeListener.onTimeSet(serverTime);

				}catch(Exception e){

				}

			}
		}

		@Override
		protected JSONObject doInBackground(String... urls) {

			return fetchTime(urls);
		}
	}

	/**
	 * Shared by getUser, getWeeklyPlace, getBonusForInvited and getInvitedToday; the reply's own
	 * shape decides which listener gets it.
	 */
	class UserInfoTask extends AsyncTask<String, Void, ServerResponse> {

		Context context;

		public UserInfoTask(Context context){
			this.context = context;
		}

		/**
		 * Returns null on any network or parse failure, which makes onPostExecute do nothing.
		 */
		protected ServerResponse fetchUser(String... urls) {
			ServerResponse result = null;

			try{

				ServerApi api = new ServerApi(context);

				// urls[0] is not a URL but the JSON request body built by the caller.
				result = api.postUserRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", urls[0]);

				api.close();
			}catch(Exception e){
				result = null;
			}

			return result;
		}

		/**
		 * Runs on the UI thread; every listener it calls is a field of the enclosing UserApi, so
		 * it must have been set by the request method that started this task.
		 */
		protected void onPostExecute(ServerResponse result){

			try{

				if(result!=null){

					// The reply's message names the called method; only getInvitedToday is routed
					// by name, the others by the keys present in result.
					if(result.getMessage().equals("getInvitedToday")){

						invitedTodayListener.onJsonLoaded(result.getPayload().getJSONArray("result"));

					}else{

						// The first matching key wins: a result that had both balance and place
						// would go only to balanceListener.
						JSONObject res = result.getPayload().getJSONObject("result");

						if(res.has("balance")){

							// Each award entry carries its id as a string, e.g. [{"id":"3"}]
							// becomes the list [3]; a non-numeric id aborts the whole callback.
							JSONArray awards = res.getJSONArray("awards");

							ArrayList<Integer> awardsInts = new ArrayList<Integer>();

							for(int i=0; i<awards.length(); i++){

								awardsInts.add(Integer.parseInt(awards.getJSONObject(i).getString("id")));

							}

							// Balance comes as a string and is parsed, e.g. "120" gives 120.
							balanceListener.onIndicesSelected(Integer.parseInt(res.getString("balance")), awardsInts);

						}else if(res.has("place")){

							// Weekly place travels in the int argument; the list is always null
							// for this reply.
							placeListener.onIndicesSelected(Integer.parseInt(res.getString("place")), null);

						}else if(res.has("joined_friends")){

							// The loop below stops at the first entry lacking fb_name, so the list
							// can be shorter than the length that is reported.
							if(res.getJSONArray("joined_friends")!=null){

								int index = 0;

								int length = res.getJSONArray("joined_friends").length();

								ArrayList<String> friendsNames = null;

								// An empty array leaves friendsNames null, so the listener gets
								// (0, null) rather than an empty list.
								if(length>0){

									friendsNames = new ArrayList<String>();

									while(index<length){

										try{

											String name = res.getJSONArray("joined_friends").getJSONObject(index).getString("fb_name");

											friendsNames.add(name);

											index++;

										}catch(Exception e){
											// Breaking here also prevents an endless loop, since
											// index is only advanced after a successful read.
											break;
										}

									}

								}

								// length is the full array length even when fewer names were read.
								joinedFriendsListener.onItemsSelected(length, friendsNames);

							}

						}

					}

				}

			}catch(Exception e){

			}
		}


		@Override
		protected ServerResponse doInBackground(String... urls) {

			return fetchUser(urls);
		}
	}

	/**
	 * Fetches the finished puzzle totals, stores them in the background and then notifies
	 * finishedCountListener.
	 */
	class FinishedCountTask extends AsyncTask<String, Void, TimesResult> {

		Context context;

		public FinishedCountTask(Context context){
			this.context = context;
		}

		/**
		 * Returns null when the request fails; the counts are stored only on success.
		 */
		protected TimesResult fetchCount(String... urls) {
			TimesResult result = null;

			try{

				ServerApi api = new ServerApi(context);

				result = api.postTimesRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", urls[0]);

				api.close();
			}catch(Exception e){
				return null;
			}

			// A null result makes getFirst throw here, which is swallowed and leaves the stored
			// counts unchanged.
			try{

				// first is the total finished count and second the bonus count, both narrowed from
				// long to int.
				PreferencesStore.setCountCrosswordsFinishedTotal(context, (int) result.getFirst());
				PreferencesStore.setCountCrosswordsFinishedBonus(context, (int) result.getSecond());

			}catch(Exception e){

			}

			return result;
		}

		/**
		 * The listener is told only that the task ended; it is called even when the request
		 * failed.
		 */
		protected void onPostExecute(TimesResult result){

			try{

				finishedCountListener.onIndicesSelected(0, null);

			}catch(Exception e){

			}
		}


		@Override
		protected TimesResult doInBackground(String... urls) {

			return fetchCount(urls);
		}
	}

	/**
	 * Registers a guest account, stores the returned guest id and coins, and reports them to
	 * guestRegisterListener.
	 */
	class RegisterUserTask extends AsyncTask<String, Void, TimesResult> {

		Context context;

		public RegisterUserTask(Context context){
			this.context = context;
		}

		/**
		 * The server returns a pair: first is the new guest id or a status code, second the coin
		 * balance.
		 */
		protected TimesResult fetchRegistration(String... urls) {
			TimesResult result = null;

			try{

				ServerApi api = new ServerApi(context);

				result = api.postTimesRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", urls[0]);

				

				api.close();

				// -1 is the failure value; it is also what the catch block below produces, so both
				// cases skip every store.
				if(result.getFirst()!=-1){

					// For -4 no id is stored; the first start time is set only when no positive
					// guest id exists yet, e.g. guest id 0 or -1 gets a new start time, guest id 7
					// keeps its old one.
					if(result.getFirst()==-4){

						if(PreferencesStore.getGuestId(context)<=0){
							PreferencesStore.setFirstStartTime(context, System.currentTimeMillis());
						}

					}else{
						// Any other first value is taken as the new guest id, e.g. (12, 50) stores
						// guest id 12 and 50 coins.
						PreferencesStore.setGuestId(context, (int) result.getFirst());
						PreferencesStore.setCoins((int) result.getSecond(), context);

						// The sum is non-negative when at least one id is set, e.g. guest 12 plus
						// fb -1 gives 11; sendLastLogin(false) leaves the first-session flag
						// untouched.
						if((PreferencesStore.getGuestId(context)+PreferencesStore.getFbId(context))>=0){
							UserApi userApi = new UserApi(context);
							userApi.sendLastLogin(false);
						}

					}

				}

			}catch(Exception e){
				// Any exception, including a null result, is turned into the failure pair so
				// onPostExecute can read it without a null check.
				result = new TimesResult(-1,0);
			}

			return result;
		}

		/**
		 * Runs on the UI thread with the pair from fetchRegistration.
		 */
		protected void onPostExecute(TimesResult result){
			try{

				// Only a real id reaches the listener; for -1 and -4 the caller hears nothing.
				if(result.getFirst()!=-1&&result.getFirst()!=-4){

					if(guestRegisterListener!=null){
						guestRegisterListener.onRangeSet((int) result.getFirst(), (int) result.getSecond());
					}

				}

			}catch(Exception e){

			}
		}


		@Override
		protected TimesResult doInBackground(String... urls) {

			return fetchRegistration(urls);
		}
	}

	/**
	 * Registers or links the signed-in social profile, then refreshes common info, balance and
	 * awards for the new account.
	 */
	class RegisterFbUserTask extends AsyncTask<String, Void, TimesResult> {

		Context context;

		public RegisterFbUserTask(Context context){
			this.context = context;
		}

		/**
		 * Returns null on failure, in which case onPostExecute skips all of its steps.
		 */
		protected TimesResult fetchResult(String... urls) {
			TimesResult result = null;

			try{

				ServerApi api = new ServerApi(context);

				result = api.postTimesRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", urls[0]);

				api.close();

			}catch(Exception e){
				result = null;
			}

			return result;
		}

		/**
		 * Everything below runs on the UI thread; the listeners used inside are the fields of the
		 * UserApi that started this task, even where a new UserApi sends the request.
		 */
		protected void onPostExecute(TimesResult result){
			try{
				if(result!=null){

                    // first is the server's id for the social account; it becomes fbId, so later
                    // requests pick it as user_id.
                    PreferencesStore.setFbId(context, (int) result.getFirst());

                    // Same non-negative id sum check as in RegisterUserTask, e.g. guest 12 and fb
                    // 40 gives 52.
                    if((PreferencesStore.getGuestId(context)+PreferencesStore.getFbId(context))>=0){
                        UserApi api = new UserApi(context);
                        api.sendLastLoginCurrent();

                        // Timer correction moves the device clock onto server time before the date
                        // is built.
                        long timeMillis = System.currentTimeMillis() - PreferencesStore.getTimerCorrection(context);

                        // Builds a two-digit month by putting "0" ahead of one-digit values:
                        // monthOf 8 gives "9" and then "09"; monthOf 10 gives "11" unchanged. The
                        // day below is padded the same way, giving a year-MM-dd string.
                        String month = (((AppUtils.monthOf(timeMillis))+1)+"");
                        if(month.length()<2){
                            month = "0";
                        }else{
                            month = "";
                        }
                        month += ((AppUtils.monthOf(timeMillis))+1)+"";

                        String day = AppUtils.dayOfMonth(timeMillis)+"";
                        if(day.length()<2){
                            day = "0";
                        }else{
                            day = "";
                        }
                        day += AppUtils.dayOfMonth(timeMillis)+"";

                        // Uses owner "_fb_" so the reply is applied even though the profile id can
                        // change while it is in flight.
                        new UserApi(context).requestCommonInfoFb(AppUtils.yearOf(timeMillis) + "-" + month + "-" + day,
                                new ActionListener() {
                                    @Override
                                    public void onAction() {
                                        // Only the flow started by postNewFbUserDelayed expects
                                        // the context to be a SplashActivity; any cast or call
                                        // failure is swallowed.
                                        if(fbRegisterCallback!=null) {

                                            try{
                                                ((SplashActivity) context).updateProgressList();
                                            }catch(Exception e){

                                            }

                                        }
                                    }
                                },new ActionListener() {
                                    @Override
                                    public void onAction() {

                                    }
                                });
                    }

                    // A second value of 1 marks both help tutorials as finished by default and
                    // reports an event through AppUtils.
                    if(result.getSecond()==1){
                        AppUtils.trackAppsFlyerEvent(context, 1, null);
                        PreferencesStore.setCommonHelpFinishedDefault(context, true);
                        PreferencesStore.setCalendarHelpFinishedDefault(context, true);
                    }

                    // Captures the profile id now so the balance reply below is ignored if the
                    // user switched profiles meanwhile.
                    final String profileId = PreferencesStore.getProfileId(context);

                    // requestUserNow picks fbId whenever it is non-negative, without the profile
                    // id check other requests use, so the just-stored fb id is queried.
                    new UserApi(context).requestUserNow(new IntListListener() {
                        @Override
                        public void onIndicesSelected(int balance, ArrayList<Integer> indices) {

                            // Applies nothing when the profile changed while waiting, not even the
                            // callbacks below.
                            if(profileId.equals(PreferencesStore.getProfileId(context))){

                                PreferencesStore.setCoins(balance, context);

                                boolean hasBonus50 = false;

                                // Awards are rewritten only when PreferencesStore reports that the
                                // count differs from what is stored.
                                if(indices!=null&&PreferencesStore.isAwardsUpdateNeeded(context, indices.size())){

                                    // Clears all 50 award flags first so awards the server no
                                    // longer lists are dropped.
                                    for(int i=0; i<50; i++){

                                        PreferencesStore.setAwardGotInMain(context, false, i);

                                    }

                                    // Server award ids are 1-based and the stored flags 0-based,
                                    // e.g. ids [1, 3] set flags 0 and 2.
                                    for(int i=0; i<indices.size(); i++){
                                        PreferencesStore.setAwardGotInMain(context, true, indices.get(i) - 1);

                                        // Server award id 3 lands on flag 2; seeing it means the
                                        // server already granted that award.
                                        if((indices.get(i)-1)==2){
                                            hasBonus50=true;
                                        }

                                    }

                                    PreferencesStore.commitAwardEditor(context);

                                }

                                // Grants award 2 locally only when neither the stored flags nor
                                // this reply have it, an fb id exists and the profile is not the
                                // default one.
                                if(!PreferencesStore.isAwardGot(context,2) && !hasBonus50 && PreferencesStore.getFbId(context)>=0 && !PreferencesStore.getProfileId(context).equals("default_user_new_new")){

                                    Award share = Constants.awards.get(2);

                                    // Loads the award's coin amount using awards cost index 3, one
                                    // above the award index, into the splash screen.
                                    if(fbRegisterCallback!=null) {

                                        try{
                                            ((SplashActivity) context).loadCoins(PreferencesStore.getAwardsCoast(context,3));
                                        }catch (Exception e){

                                        }

                                    }

                                    // Shows the bonus dialog only while the first-puzzle dialog
                                    // counter is below 2.
                                    if(PreferencesStore.getFirstPuzzleStartDialogShowed(context)<2){
                                        AppUtils.onBonusReady(context, false, true);
                                    }

                                    PreferencesStore.setFirstSession(context, true);

                                    DialogHelper.createDialog(context, share.getTitle(), 2, 9);

                                    SplashActivity.markAchievementUnlocked(context, 2);

                                    // Resets the 50 default-profile award flags, then zeroes the
                                    // default profile's finished counts and all seven weekday
                                    // counts, so the default profile starts empty after linking.
                                    for(int i=0; i<50; i++){

                                        PreferencesStore.setAwardGotDefault(context, false, i);

                                    }

                                    PreferencesStore.commitAwardEditor(context);

                                    PreferencesStore.setCountCrosswordsFinishedTotalFor(context, 0, "default_user_new_new");
                                    PreferencesStore.setCountCrosswordsFinishedBonusFor(context, 0, "default_user_new_new");
                                    PreferencesStore.setPaddingForUserId(PreferencesStore.getFbId(context)+"",context);
                                    PreferencesStore.setCountForWeekDefault(context, 0, 0);
                                    PreferencesStore.setCountForWeekDefault(context, 1, 0);
                                    PreferencesStore.setCountForWeekDefault(context, 2, 0);
                                    PreferencesStore.setCountForWeekDefault(context, 3, 0);
                                    PreferencesStore.setCountForWeekDefault(context, 4, 0);
                                    PreferencesStore.setCountForWeekDefault(context, 5, 0);
                                    PreferencesStore.setCountForWeekDefault(context, 6, 0);

                                }

                                // Both callbacks may run; each is followed by a fresh common info
                                // request for today.
                                if(registerCallback!=null) {
                                    registerCallback.onAction();
                                    requestDayCommonInfo();
                                }

                                if(fbRegisterCallback!=null) {
                                    fbRegisterCallback.onAction();
                                    requestDayCommonInfo();
                                }

                            }

                        }
                    });

				}

			}catch(Exception e){

			}
		}


		@Override
		protected TimesResult doInBackground(String... urls) {

			return fetchResult(urls);
		}
	}

	/**
	 * Fetches best and average times for one weekday and stores them under that weekday index.
	 */
	class AvgTimesTask extends AsyncTask<String, Void, TimesResult> {

		Context context;

		String day = "";

		/**
		 * day is the weekday as a string; it must parse as an int or the store step is skipped.
		 */
		public AvgTimesTask(String day,Context context){
			this.day = day;
			this.context = context;
		}

		/**
		 * Returns null on request failure; storage happens on the worker thread.
		 */
		protected TimesResult fetchTimes(String... urls) {
			TimesResult result = null;

			try{

				ServerApi api = new ServerApi(context);

				result = api.postTimesRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", urls[0]);

				api.close();
				
			}catch(Exception e){
				return null;
			}

			try{

				// second is the average and first the best time, in the server's units, both keyed
				// by the parsed weekday.
				PreferencesStore.setServerAverageTimeForWeek(context, result.getSecond(), Integer.parseInt(day));
				PreferencesStore.setServerBestTimeForWeek(context, result.getFirst(), Integer.parseInt(day));

			}catch(Exception e){

			}

			return result;
		}

		protected void onPostExecute(TimesResult result){

			try{



			}catch(Exception e){

			}
		}


		@Override
		protected TimesResult doInBackground(String... urls) {

			return fetchTimes(urls);
		}
	}

	/**
	 * Handles replies of getPopupDelay, getPrices and getAllUserCrossStatus; all storage happens
	 * on the worker thread.
	 */
	class PopupDelayTask extends AsyncTask<String, Void, ServerResponse> {

		Context context;

		/**
		 * For getPopupDelay it tells which settings to write: 1 rate, 2 invite, 3 to 6 the four
		 * sales, 7 share; -1 writes none.
		 */
		int popupType = -1;

		public PopupDelayTask(Context context){
			this.context = context;
		}

		public PopupDelayTask(Context context, int popupType){
			this.context = context;
			this.popupType = popupType;
		}

		/**
		 * Any exception in parsing makes the returned result null; settings written before the
		 * failure stay written.
		 */
		protected ServerResponse fetchDelays(String... urls) {
			ServerResponse result = null;

			try{

				ServerApi api = new ServerApi(context);

				result = api.postUserRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", urls[0]);

				api.close();

				String method = result.getMessage();

				if(method.equals("getAllUserCrossStatus")){

				}

				// Delay replies carry result.first_dalay and result.between as numeric strings;
				// the key is spelled first_dalay here.
				if(method.equals("getPopupDelay")){

					if(popupType==1){

						JSONObject res = result.getPayload().getJSONObject("result");

						int first_delay = Integer.parseInt(res.getString("first_dalay"));
						int between = Integer.parseInt(res.getString("between"));

						PreferencesStore.setDaysBeforeFirstRatePopup(context, first_delay);
						PreferencesStore.setDaysBetweenRatePopups(context, between);

					}

					if(popupType==2){

						JSONObject res = result.getPayload().getJSONObject("result");

						int first_delay = Integer.parseInt(res.getString("first_dalay"));
						int between = Integer.parseInt(res.getString("between"));

						PreferencesStore.setDaysBeforeFirstInvitePopup(context, first_delay);
						PreferencesStore.setDaysBetweenInvitePopups(context, between);

					}

					if(popupType==3){

						JSONObject res = result.getPayload().getJSONObject("result");

						// Sale dates are parsed as int and widened, so they must fit in an int or
						// the parse throws.
						long date_start = Integer.parseInt(res.getString("date_start"));
						long date_end = Integer.parseInt(res.getString("date_end"));

						// The end time is written first, so the check below compares the new end
						// with the stored begin.
						PreferencesStore.setSale1800EndTime(context, date_end);

						// The begin time is kept when it already equals the new end, e.g. stored
						// begin 500 and new end 500 keep begin 500; otherwise it becomes
						// date_start.
						if(PreferencesStore.getSale1800EndTime(context)!=PreferencesStore.getSale1800BeginTime(context)){
							PreferencesStore.setSale1800BeginTime(context, date_start);
						}
					}

					if(popupType==4){

						JSONObject res = result.getPayload().getJSONObject("result");

						long date_start = Integer.parseInt(res.getString("date_start"));
						long date_end = Integer.parseInt(res.getString("date_end"));

						PreferencesStore.setSale4000EndTime(context, date_end);

						if(PreferencesStore.getSale4000EndTime(context)!=PreferencesStore.getSale4000BeginTime(context)){
							PreferencesStore.setSale4000BeginTime(context, date_start);
						}
					}

					if(popupType==5){

						JSONObject res = result.getPayload().getJSONObject("result");

						long date_start = Integer.parseInt(res.getString("date_start"));
						long date_end = Integer.parseInt(res.getString("date_end"));

						PreferencesStore.setSale8500EndTime(context, date_end);

						if(PreferencesStore.getSale8500EndTime(context)!=PreferencesStore.getSale8500BeginTime(context)){
							PreferencesStore.setSale8500BeginTime(context, date_start);
						}
					}

					if(popupType==6){

						JSONObject res = result.getPayload().getJSONObject("result");

						long date_start = Integer.parseInt(res.getString("date_start"));
						long date_end = Integer.parseInt(res.getString("date_end"));

						PreferencesStore.setSale2xEndTime(context, date_end);

						if(PreferencesStore.getSale2xEndTime(context)!=PreferencesStore.getSale2xBeginTime(context)){
							PreferencesStore.setSale2xBeginTime(context, date_start);
						}
					}

					if(popupType==7){

						JSONObject res = result.getPayload().getJSONObject("result");

						int first_delay = Integer.parseInt(res.getString("first_dalay"));
						int between = Integer.parseInt(res.getString("between"));

						PreferencesStore.setDaysBeforeFirstSharePopup(context, first_delay);
						PreferencesStore.setDaysBetweenSharePopups(context, between);

					}

				}

				// Prices replies go through applyCommonResult, which unwraps the result object
				// itself.
				if(method.equals("getPrices")){

					applyCommonResult(result.getPayload());

				}

			}catch(Exception e){
				result = null;
			}

			return result;
		}

		protected void onPostExecute(ServerResponse result){

			try{


			}catch(Exception e){

			}
		}


		@Override
		protected ServerResponse doInBackground(String... urls) {

			return fetchDelays(urls);
		}
	}

	/**
	 * Handles getCommonInfoToCache and getAvgAndTopTimesByAllDays: fetchInfo stores the data on
	 * the worker thread, applyInfo runs callbacks and cross statuses on the UI thread.
	 */
	class CommonInfoTask extends AsyncTask<String, Void, ServerResponse> {

		Context context;

		int mode = -1;

		/**
		 * Profile id at request time, or "_fb_" for requests started after social registration;
		 * per-user data is written only when it still matches the current profile or is "_fb_".
		 */
		private final String owner;

		public CommonInfoTask (Context context, String owner){
			this.context = context;
			this.owner = owner;
			
		}

		/**
		 * Any failure in the first steps sets the result to null, which makes applyInfo fail and
		 * fire the error callback.
		 */
		protected ServerResponse fetchInfo(String... urls) {
			ServerResponse result = null;

			try{

				ServerApi api = new ServerApi(context);

				result = api.postCommonRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", urls[0]);

				api.close();

				String method = result.getMessage();

				// The result holds keys "1" to "7", each with atime and ttime as numeric strings.
				if(method.equals("getAvgAndTopTimesByAllDays")){

					JSONObject res = result.getPayload().getJSONObject("result");

					// Keys "1" to "6" are stored at weekday indices 1 to 6 and key "7" at index 0.
					JSONObject day1 = res.getJSONObject("1");
					JSONObject day2 = res.getJSONObject("2");
					JSONObject day3 = res.getJSONObject("3");
					JSONObject day4 = res.getJSONObject("4");
					JSONObject day5 = res.getJSONObject("5");
					JSONObject day6 = res.getJSONObject("6");
					JSONObject day7 = res.getJSONObject("7");

					PreferencesStore.setServerAverageTimeForWeek(context, Long.parseLong(day1.getString("atime")), 1);
					PreferencesStore.setServerBestTimeForWeek(context, Long.parseLong(day1.getString("ttime")), 1);

					PreferencesStore.setServerAverageTimeForWeek(context, Long.parseLong(day2.getString("atime")), 2);
					PreferencesStore.setServerBestTimeForWeek(context, Long.parseLong(day2.getString("ttime")), 2);

					PreferencesStore.setServerAverageTimeForWeek(context, Long.parseLong(day3.getString("atime")), 3);
					PreferencesStore.setServerBestTimeForWeek(context, Long.parseLong(day3.getString("ttime")), 3);

					PreferencesStore.setServerAverageTimeForWeek(context, Long.parseLong(day4.getString("atime")), 4);
					PreferencesStore.setServerBestTimeForWeek(context, Long.parseLong(day4.getString("ttime")), 4);

					PreferencesStore.setServerAverageTimeForWeek(context, Long.parseLong(day5.getString("atime")), 5);
					PreferencesStore.setServerBestTimeForWeek(context, Long.parseLong(day5.getString("ttime")), 5);

					PreferencesStore.setServerAverageTimeForWeek(context, Long.parseLong(day6.getString("atime")), 6);
					PreferencesStore.setServerBestTimeForWeek(context, Long.parseLong(day6.getString("ttime")), 6);

					PreferencesStore.setServerAverageTimeForWeek(context, Long.parseLong(day7.getString("atime")), 0);
					PreferencesStore.setServerBestTimeForWeek(context, Long.parseLong(day7.getString("ttime")), 0);

					// The all-users values are optional; a missing atime_common stops the
					// remaining days but keeps the per-user times already stored.
					try{
					
						PreferencesStore.setAllUsersAverageTimeForWeek(context, Long.parseLong(day1.getString("atime_common")), 1);
						// The all-users best time is always set to this fixed 120000, whatever the
						// server sends.
						PreferencesStore.setAllUsersBestTimeForWeek(context, 120000L, 1);

						PreferencesStore.setAllUsersAverageTimeForWeek(context, Long.parseLong(day2.getString("atime_common")), 2);
						PreferencesStore.setAllUsersBestTimeForWeek(context, 120000L, 2);

						PreferencesStore.setAllUsersAverageTimeForWeek(context, Long.parseLong(day3.getString("atime_common")), 3);
						PreferencesStore.setAllUsersBestTimeForWeek(context, 120000L, 3);

						PreferencesStore.setAllUsersAverageTimeForWeek(context, Long.parseLong(day4.getString("atime_common")), 4);
						PreferencesStore.setAllUsersBestTimeForWeek(context, 120000L, 4);

						PreferencesStore.setAllUsersAverageTimeForWeek(context, Long.parseLong(day5.getString("atime_common")), 5);
						PreferencesStore.setAllUsersBestTimeForWeek(context, 120000L, 5);

						PreferencesStore.setAllUsersAverageTimeForWeek(context, Long.parseLong(day6.getString("atime_common")), 6);
						PreferencesStore.setAllUsersBestTimeForWeek(context, 120000L, 6);

						PreferencesStore.setAllUsersAverageTimeForWeek(context, Long.parseLong(day7.getString("atime_common")), 0);
						PreferencesStore.setAllUsersBestTimeForWeek(context, 120000L, 0);

					}catch(Exception e){

					}
					
				}

				if(method.equals("getCommonInfoToCache")){

					JSONObject res = result.getPayload().getJSONObject("result");

					JSONObject ratePopup = null;
					JSONObject invitePopup = null;
					JSONObject sale1800Popup = null;
					JSONObject sale4000Popup = null;
					JSONObject sale8500Popup = null;
					JSONObject sale2xPopup = null;
					JSONObject sharePopup = null;
					JSONObject prices = null;

					// getFinishedCount and getPopupDelay are required; if either is missing the
					// whole reply is discarded.
					JSONObject userInfo = res.getJSONObject("getFinishedCount");

					JSONArray popupDelays = res.getJSONArray("getPopupDelay");

					// Optional settings; each parse failure is swallowed so one bad value does not
					// block the rest.
					try{

						if(res.has("version_code")){
							PreferencesStore.setAppVersionCodeFromServer(Integer.parseInt(res.getString("version_code")), context);
						}

						if(res.has("invite_send_count")){
							PreferencesStore.setFriendsToInviteForAwardCount(Integer.parseInt(res.getString("invite_send_count")), context);
						}

						if(res.has("invite_list_size")){
							PreferencesStore.setListOfInvitableFriendsSize(Integer.parseInt(res.getString("invite_list_size")), context);
						}

						try{

							if(res.has("free_today")){

								long highestFreeToday = Long.parseLong(res.getString("free_today"));

								// Profile-bound flags are written only when the reply still
								// belongs to the current profile or was requested as "_fb_".
								if(owner.equals(PreferencesStore.getProfileId(context)) || owner.equals("_fb_")){

									PreferencesStore.setFirstPuzzleStartDialogShowed(context, highestFreeToday);

								}

							}

						}catch(Exception e1){

						}

						try{

							if(res.has("noads")){

								boolean noads = Boolean.parseBoolean(res.getString("noads"));

								if(owner.equals(PreferencesStore.getProfileId(context)) || owner.equals("_fb_")){

									PreferencesStore.setNoAdsInappBought(context, noads);

								}

							}

						}catch(Exception e1){

						}

						try{

							if(res.has("chelp")){

								boolean chelp = Boolean.parseBoolean(res.getString("chelp"));

								if(owner.equals(PreferencesStore.getProfileId(context)) || owner.equals("_fb_")){

									PreferencesStore.setCalendarHelpFinished(context, chelp);

								}

							}

						}catch(Exception e1){

						}

						try{

							if(res.has("help")){

								boolean help = Boolean.parseBoolean(res.getString("help"));

								if(owner.equals(PreferencesStore.getProfileId(context)) || owner.equals("_fb_")){

									PreferencesStore.setCommonHelpFinished(context, help);

								}

							}

						}catch(Exception e1){

						}

					}catch(Exception e){

					}

					// Popup settings are positional: 0 rate, 1 invite, 2 to 5 the sales, 6 share;
					// fewer than seven entries throws and discards the reply.
					invitePopup = popupDelays.getJSONObject(1);
					ratePopup = popupDelays.getJSONObject(0);
					sale1800Popup = popupDelays.getJSONObject(2);
					sale4000Popup = popupDelays.getJSONObject(3);
					sale8500Popup = popupDelays.getJSONObject(4);
					sale2xPopup = popupDelays.getJSONObject(5);
					sharePopup = popupDelays.getJSONObject(6);

					// Passed to applyCommonResult at the end, after every popup setting is stored.
					prices = res.getJSONObject("getPrices");

					// Finished counts are stored only when total is present; an unparsable total
					// or bonus stays 0.
					if(userInfo.getJSONObject("result").has("total")){

						long total = 0;

						try{

							total = Long.parseLong(userInfo.getJSONObject("result").getString("total"));

						}catch(Exception e){

						}

						long bonus = 0;

						try{

							bonus = Long.parseLong(userInfo.getJSONObject("result").getString("bonus"));

						}catch(Exception e){

						}

						// Written under the owner key, so an "_fb_" reply lands under that key
						// rather than under the current profile id.
						if(owner.equals(PreferencesStore.getProfileId(context)) || owner.equals("_fb_")){

							PreferencesStore.setCountCrosswordsFinishedTotalFor(context, (int) total, owner);
							PreferencesStore.setCountCrosswordsFinishedBonusFor(context, (int) bonus, owner);

						}

					}

					// Active flags are "1" for true; any other string is false, and an absent key
					// leaves the stored flag unchanged.
					if(ratePopup!=null){

						int first_delay = Integer.parseInt(ratePopup.getString("first_dalay"));
						int between = Integer.parseInt(ratePopup.getString("between"));

						if(ratePopup.has("active")){

							String active = ratePopup.getString("active");

							boolean active_boolean = active.equals("1");

							PreferencesStore.setSaleRatePopupActive(context, active_boolean);

						}

						PreferencesStore.setDaysBeforeFirstRatePopup(context, first_delay);
						PreferencesStore.setDaysBetweenRatePopups(context, between);

					}

					if(invitePopup!=null){

						int first_delay = Integer.parseInt(invitePopup.getString("first_dalay"));
						int between = Integer.parseInt(invitePopup.getString("between"));

						// each_session is optional; when absent the stored invite setting is left
						// unchanged.
						try{

							String each = invitePopup.getString("each_session");

							boolean each_boolean = each.equals("1");

							PreferencesStore.setShowInviteEachSessionPopup(context, each_boolean);

						}catch(Exception e){

						}

						try{

							String accept = invitePopup.getString("each_session");

							boolean accept_boolean = accept.equals("1");

							PreferencesStore.setShowInviteEachSessionPopup(context, accept_boolean);

						}catch(Exception e){

						}

						if(invitePopup.has("active")){

							String active = invitePopup.getString("active");

							boolean active_boolean = active.equals("1");

							PreferencesStore.setSaleInvitePopupActive(context, active_boolean);

						}

						PreferencesStore.setDaysBeforeFirstInvitePopup(context, first_delay);
						PreferencesStore.setDaysBetweenInvitePopups(context, between);

					}

					// Each sale block follows the same pattern as in PopupDelayTask, plus an
					// optional active flag.
					if(sale1800Popup!=null){

						long date_start = Integer.parseInt(sale1800Popup.getString("date_start"));
						long date_end = Integer.parseInt(sale1800Popup.getString("date_end"));

						PreferencesStore.setSale1800EndTime(context, date_end);

						if(sale1800Popup.has("active")){

							String active = sale1800Popup.getString("active");

							boolean active_boolean = active.equals("1");

							PreferencesStore.setSale1800PopupActive(context, active_boolean);

						}

						// The begin time is kept when it already equals the new end, as in
						// PopupDelayTask.
						if(PreferencesStore.getSale1800EndTime(context)!=PreferencesStore.getSale1800BeginTime(context)){
							PreferencesStore.setSale1800BeginTime(context, date_start);
						}

					}

					if(sale4000Popup!=null){

						long date_start = Integer.parseInt(sale4000Popup.getString("date_start"));
						long date_end = Integer.parseInt(sale4000Popup.getString("date_end"));

						PreferencesStore.setSale4000EndTime(context, date_end);

						if(sale4000Popup.has("active")){

							String active = sale4000Popup.getString("active");

							boolean active_boolean = active.equals("1");

							PreferencesStore.setSale4000PopupActive(context, active_boolean);

						}

						if(PreferencesStore.getSale4000EndTime(context)!=PreferencesStore.getSale4000BeginTime(context)){
							PreferencesStore.setSale4000BeginTime(context, date_start);
						}

					}

					if(sale8500Popup!=null){

						long date_start = Integer.parseInt(sale8500Popup.getString("date_start"));
						long date_end = Integer.parseInt(sale8500Popup.getString("date_end"));

						PreferencesStore.setSale8500EndTime(context, date_end);

						if(sale8500Popup.has("active")){

							String active = sale8500Popup.getString("active");

							boolean active_boolean = active.equals("1");

							PreferencesStore.setSale8500PopupActive(context, active_boolean);

						}

						if(PreferencesStore.getSale8500EndTime(context)!=PreferencesStore.getSale8500BeginTime(context)){
							PreferencesStore.setSale8500BeginTime(context, date_start);
						}

					}

					if(sale2xPopup!=null){

						long date_start = Integer.parseInt(sale2xPopup.getString("date_start"));
						long date_end = Integer.parseInt(sale2xPopup.getString("date_end"));

						PreferencesStore.setSale2xEndTime(context, date_end);

						if(sale2xPopup.has("active")){

							String active = sale2xPopup.getString("active");

							boolean active_boolean = active.equals("1");

							PreferencesStore.setSale2xPopupActive(context, active_boolean);

						}

						if(PreferencesStore.getSale2xEndTime(context)!=PreferencesStore.getSale2xBeginTime(context)){
							PreferencesStore.setSale2xBeginTime(context, date_start);
						}

					}

					if(sharePopup!=null){

						int first_delay = Integer.parseInt(sharePopup.getString("first_dalay"));
						int between = Integer.parseInt(sharePopup.getString("between"));

						if(sharePopup.has("active")){

							String active = sharePopup.getString("active");

							boolean active_boolean = active.equals("1");

							PreferencesStore.setSaleSharePopupActive(context, active_boolean);

						}

						PreferencesStore.setDaysBeforeFirstSharePopup(context, first_delay);
						PreferencesStore.setDaysBetweenSharePopups(context, between);

					}

					// A pricing failure after this point still nulls the result, although all
					// popup settings were already saved.
					applyCommonResult(prices);

				}

			}catch(Exception e){
				// A null result reaches applyInfo, where reading its message throws and the error
				// callback runs.
				result = null;
			}

			return result;
		}

		/**
		 * Runs on the UI thread; any exception, including a null result, runs
		 * commonInfoErrorCallback instead.
		 */
		protected void applyInfo(ServerResponse result){

			try{

				String method = result.getMessage();

				if(method.equals("getAvgAndTopTimesByAllDays")){

					if(avgTimesCallback!=null){
						avgTimesCallback.onAction();
					}

				}

				if(method.equals("getCommonInfoToCache")){

					// getAllUserCrossStatus is required here; without it the error callback runs
					// and nothing else is applied.
					JSONObject res = result.getPayload().getJSONObject("result");

					JSONObject crossStatuses = res.getJSONObject("getAllUserCrossStatus");
					JSONArray inProgress = null;

					// In-progress ids are optional; null tells applyCrossStatuses that the server
					// sent none.
					if(res.has("getInProgress")){

						inProgress = res.getJSONObject("getInProgress").getJSONArray("result");

					}

					if(res.has("video_popups")){

						String times = res.getString("video_popups");
						// Maps once to 1 and every to 2; any other value stores 0.
						int videoCoastTest = 0;

						if(times.equals("once")){
							videoCoastTest=1;
						}

						if(times.equals("every")){
							videoCoastTest=2;
						}

						PreferencesStore.setVideoCoastTest(context, videoCoastTest);

					}

					// Same mapping as video_popups, plus additional mapped to 3.
					if(res.has("inter_popups")){

						String times = res.getString("inter_popups");
						int videoCoastTest = 0;

						if(times.equals("once")){
							videoCoastTest=1;
						}

						if(times.equals("every")){
							videoCoastTest=2;
						}

						if(times.equals("additional")){
							videoCoastTest=3;
						}

						PreferencesStore.setInterstitialVideoShowType(context, videoCoastTest);

					}

					// Maps pro_only to 1, daily_only to 2 and never to 3; anything else stores 0.
					if(res.has("invite_popups")){

						String times = res.getString("invite_popups");
						int videoCoastTest = 0;

						if(times.equals("pro_only")){
							videoCoastTest=1;
						}

						if(times.equals("daily_only")){
							videoCoastTest=2;
						}

						if(times.equals("never")){
							videoCoastTest=3;
						}

						PreferencesStore.setTypeOfShowingInvitePopup(context, videoCoastTest);

					}

					if(res.has("puzzles")){

						try {

							JSONArray puzzles = res.getJSONArray("puzzles");

							if(puzzles.length()>0){

								// Only the first puzzle entry is read, and its price is stored
								// only when its id is 2.
								JSONObject puzzle = puzzles.getJSONObject(0);

								int coast = Integer.parseInt(puzzle.getString("price"));
								int id = Integer.parseInt(puzzle.getString("id"));

								if (id == 2) {
									PreferencesStore.setCoastOfOutOfDatePuzzle(context, coast);
								}

							}

						}catch(Exception e){

						}

					}

					// Passes the owner on so cross statuses are not applied to a different
					// profile.
					applyCrossStatuses(crossStatuses, inProgress, owner);

				}

			}catch(Exception e){

				if(commonInfoErrorCallback!=null){
					commonInfoErrorCallback.onAction();
				}

			}
		}

		@Override
		protected void onPostExecute(ServerResponse result){

			applyInfo(result);
		}


		@Override
		protected ServerResponse doInBackground(String... urls) {

			return fetchInfo(urls);
		}
	}

	/**
	 * Posts one request and returns the server's integer status, or -1 on failure; the caller gets
	 * nothing back.
	 */
	class SaveIntTask extends AsyncTask<String, Void, Integer> {

		Context context;


		public SaveIntTask(Context context){
			this.context = context;
		}

		protected Integer send(String... urls) {
			int result = -1;

			try{

				ServerApi api = new ServerApi(context);

				// postSaveRequest returns the int status of the save call.
				result = api.postSaveRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", urls[0]);

				api.close();

			}catch(Exception e){
				result = -1;
			}

			return result;
		}

		protected void onPostExecute(Integer result){

			try{

				int number = (int) result;

			}catch(Exception e){

			}
		}


		@Override
		protected Integer doInBackground(String... urls) {

			return send(urls);
		}
	}

	/**
	 * Fire-and-forget sender used by most status, award and login calls; the returned status is
	 * not passed to anyone.
	 */
	class SaveStatusTask extends AsyncTask<String, Void, Integer> {

		Context context;


		public SaveStatusTask(Context context){
			this.context = context;
		}

		protected Integer send(String... urls) {
			int result = -1;

			try{

				ServerApi api = new ServerApi(context);

				result = api.postSaveRequest("http://api.puzzleserver.example/crossword/xfiles/users_api.php", urls[0]);

				api.close();

			}catch(Exception e){
				result = -1;
			}

			return result;
		}

		protected void onPostExecute(Integer result){



		}


		@Override
		protected Integer doInBackground(String... urls) {

			return send(urls);
		}
	}

	/**
	 * Replaces any previous time listener on this instance before starting the task.
	 */
	public void requestServerTime(TimeListener l){
		timeListener = l;

		ServerTimeTask t = new ServerTimeTask();
		// Runs on the thread pool so it is not queued behind the other tasks started with execute.
		t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}
	/**
	 * Defers the getUser request by 50 ms on a Handler bound to the calling thread, so the
	 * caller's thread must have a Looper.
	 */
	public void requestUserInfo(final IntListListener l){

		try{

			// The listener is assigned inside the runnable, so it becomes visible to the task only
			// when the request is actually built.
			Runnable r = new Runnable(){
				@Override
				public void run() {

					try{

						balanceListener = l;
						JSONObject req = new JSONObject();
						JSONObject data = new JSONObject();

						// user_id is the fb id when it is non-negative and the profile is not
						// "default_user_new_new", otherwise the guest id; most requests below
						// repeat this rule.
						data.put("user_id", PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));

						req.put("method", "getUser");
						req.put("data", data);

						UserInfoTask t = new UserInfoTask(context);
						t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

					}catch(Exception e){

					}

				}
			};

			// An exception from creating the Handler, e.g. on a thread with no Looper, is printed
			// and the request is never sent.
			new Handler().postDelayed(r, 50);

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same getUser request as requestUserInfo but sent at once.
	 */
	public void requestUserNow(final IntListListener l){

		try{



						balanceListener = l;
						JSONObject req = new JSONObject();
						JSONObject data = new JSONObject();

						// Uses the fb id whenever it is non-negative, with no profile id check,
						// e.g. fb 40 and guest 12 sends 40.
						data.put("user_id", PreferencesStore.getFbId(context)<0?PreferencesStore.getGuestId(context):PreferencesStore.getFbId(context));

						req.put("method", "getUser");
						req.put("data", data);

						UserInfoTask t = new UserInfoTask(context);
						t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Sends getWeeklyPlace at most once per 5000 ms, tracked per user under the
	 * getCurrentWeeklyPlace key.
	 */
	public void requestWeeklyPlace(final IntListListener l){
		try{
			final long lastTime = PreferencesStore.getLastTimeRequestWasSendForUser(context, "getCurrentWeeklyPlace");

			// Sends when 5000 ms have passed or when the stored time is not in the past, e.g.
			// stored 10000 and now 12000 blocks, now 15000 sends, and a stored time after now also
			// sends.
			if ( !( lastTime   + 5000 > System.currentTimeMillis() ) || lastTime >= System.currentTimeMillis() ) {

				// The timestamp is written before building the request, so a failing request still
				// blocks the next 5000 ms.
				PreferencesStore.setLastTimeRequestWasSendForUser(context, System.currentTimeMillis(), "getCurrentWeeklyPlace");


					placeListener = l;
					JSONObject req = new JSONObject();
					JSONObject data = new JSONObject();

					// placeListener is used only if the reply has a place key.
					data.put("user_id", PreferencesStore.getFbId(context) >= 0 && !PreferencesStore.getProfileId(context).equals("default_user_new_new") ? PreferencesStore.getFbId(context) : PreferencesStore.getGuestId(context));

					req.put("method", "getWeeklyPlace");
					req.put("data", data);

					UserInfoTask t = new UserInfoTask(context);
					t.execute(req.toString());

			}
		}catch(JSONException e){

			e.printStackTrace();
		}
	}
	/**
	 * The reply reaches joinedFriendsListener only if its result has a joined_friends key.
	 */
	public void requestInvitedBonus(final StringListListener l){
		try{

			joinedFriendsListener = l;
			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", PreferencesStore.getFbId(context) >= 0 && !PreferencesStore.getProfileId(context).equals("default_user_new_new") ? PreferencesStore.getFbId(context) : PreferencesStore.getGuestId(context));

			req.put("method", "getBonusForInvited");
			req.put("data", data);

			UserInfoTask t = new UserInfoTask(context);
			t.execute(req.toString());

		}catch(JSONException e){

			e.printStackTrace();
		}

	}
	/**
	 * Routed by the reply's message name, so invitedTodayListener gets the raw array.
	 */
	public void requestInvitedToday(final JsonListener l){
		try{

			invitedTodayListener = l;
			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", PreferencesStore.getFbId(context) >= 0 && !PreferencesStore.getProfileId(context).equals("default_user_new_new") ? PreferencesStore.getFbId(context) : PreferencesStore.getGuestId(context));

			req.put("method", "getInvitedToday");
			req.put("data", data);

			UserInfoTask t = new UserInfoTask(context);
			t.execute(req.toString());

		}catch(JSONException e){

			e.printStackTrace();
		}

	}
	/**
	 * The listener is stored before the try so it is in place even if building the request fails.
	 */
	public void requestFinishedCount(final IntListListener l){

		finishedCountListener = l;

		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", PreferencesStore.getFbId(context) >= 0 && !PreferencesStore.getProfileId(context).equals("default_user_new_new") ? PreferencesStore.getFbId(context) : PreferencesStore.getGuestId(context));

			req.put("method", "getFinishedCount");
			req.put("data", data);

			FinishedCountTask t = new FinishedCountTask(context);
			t.execute(req.toString());

		}catch(JSONException e){

			e.printStackTrace();
		}

	}

	/**
	 * Loads the signed-in profile's friend list from the Graph API, stores names, ids and picture
	 * URLs by index, and calls l with 0 once the list is stored. Picture URLs arrive through
	 * separate async requests, so they can be stored after l has already been called.
	 */
	public static void requestFacebookFriends(final Context context, final TimeListener l){

		// AccessToken.getCurrentAccessToken() is passed as is; the request uses the stored profile
		// id as the Graph node.
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + PreferencesStore.getProfileId(context) + "/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse graphResponse) {

				try{

					JSONObject result = graphResponse.getJSONObject();

					if(result!=null){

						JSONArray friends = result.getJSONArray("data");

						// Count is reset first so an empty list leaves 0 rather than the previous
						// count.
						PreferencesStore.setFbAlreadyPlayingFriendsCount(context, 0);

						if(friends.length()>0){

							PreferencesStore.setFbAlreadyPlayingFriendsCount(context, friends.length());

							for(int i=0; i<friends.length(); i++){

								JSONObject friend = friends.getJSONObject(i);

								final String id = friend.getString("id");
								final String name = friend.getString("name");

								PreferencesStore.setFbAlreadyPlayingFriendName(context, i, name);
								PreferencesStore.setFbAlreadyPlayingFriendId(context, i, id);

								// redirect false makes the picture call return JSON with data.url
								// instead of the image itself; 200 by 200 is the size asked for.
								Bundle params = new Bundle();
								params.putBoolean("redirect", false);
								params.putInt("height", 200);
								params.putInt("width", 200);

								final int finalI = i;
								// finalI captures the loop index so each URL is stored at its
								// friend's slot, whatever order the answers come in.
								new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + id + "/picture", params, HttpMethod.GET, new GraphRequest.Callback() {
									@Override
									public void onCompleted(GraphResponse graphResponse) {

										try{

											String url = graphResponse.getJSONObject().getJSONObject("data").getString("url");

											if(l!=null){

												ImageLoadTask task = new ImageLoadTask(null, context, false);
												task.execute(url);

											}

											// A failed picture request leaves the old URL for that
											// index.
											PreferencesStore.setFbAlreadyPlayingFriendPictureUrl(context, finalI, url);

										}catch(Exception e){

										}

									}
								}).executeAsync();

							}
							// Applies the editor after the names and ids but before the picture
							// callbacks, which run later.
							PreferencesStore.applyFriendsEditor(context);
						}

						// Called even when the friend list was empty; a JSON error skips it.
						if(l!=null){

							l.onTimeSet(0);

						}

					}

				}catch(JSONException e){

					e.printStackTrace();
				}

			}
		}).executeAsync();

	}
	/**
	 * Registers a guest account; the send time is recorded before anything else, even if building
	 * the request fails.
	 */
	public void registerUser(RangeListener l){

		PreferencesStore.setLastTimeRegisterSend(context, System.currentTimeMillis());

		guestRegisterListener = l;

		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			// app_id joins the Android id and the first start time with "_".
			data.put("app_id", AppUtils.getAndroidId(context)+"_"+PreferencesStore.getFirstStartTime(context));
			data.put("ip", AppUtils.getNoDeviceId(context));
			data.put("from_invite", PreferencesStore.wasInstalledFromFbInvite(context));

			req.put("method", "registerUser");
			req.put("data", data);

			RegisterUserTask t = new RegisterUserTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Uploads the start times of all in-progress puzzles as strings, replacing the server's list.
	 */
	public void saveInProgress(){

		try{

			// The flag is cleared before sending, so a failed send is not retried on its own.
			PreferencesStore.setUserChangedInProgressUpdateNeeded(context, false);

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			JSONArray ids = new JSONArray();

			// With a count of 0 an empty array is sent, which clears the server's list.
			if(PreferencesStore.getInProgressCount(context)>0){
				for(int i=0; i<PreferencesStore.getInProgressCount(context); i++){

					ids.put(PreferencesStore.getInProgressStartTime(context, i)+"");

				}
			}

			data.put("user_id", PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			data.put("in_progress", ids);

			req.put("method", "setInProgress");
			req.put("data", data);

			SaveIntTask t = new SaveIntTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Records that the current user opened a puzzle for the given cost; both values are sent as
	 * strings.
	 */
	public void openUserCross(int cost, long crossId){
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			data.put("cross_id", crossId+"");
			data.put("amount", cost+"");

			req.put("method", "openUserCross");
			req.put("data", data);

			SaveIntTask t = new SaveIntTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Same openUserCross request for an explicit user id, used when replaying queued requests.
	 */
	public void sendOpenUserCross(String cost, String crossId, String dummyUserId){
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", dummyUserId);
			data.put("cross_id", crossId+"");
			data.put("amount", cost+"");

			req.put("method", "openUserCross");
			req.put("data", data);

			SaveIntTask t = new SaveIntTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}

	/**
	 * Sends the email only while fbId is still the active profile; mismatched ids do nothing.
	 */
	public void saveUserEmail(String email, String fbId){
		try{

			if(PreferencesStore.getProfileId(context).equals(fbId)){

				// The flag is set before the length check, so an email under 5 characters is
				// marked as set without being sent.
				PreferencesStore.setUserFbEmailWasSet(context, fbId);

				// A null or short email, e.g. "a@b" with 3 characters, stops here.
				if(email==null||email.length()<5){
					return;
				}

				final String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));

				JSONObject req = new JSONObject();
				JSONObject data = new JSONObject();

				data.put("user_id", userId);
				data.put("full_name", PreferencesStore.getUserFbName(context));
				data.put("fb_id", ""+fbId);
				data.put("email", ""+email);

				req.put("method", "saveUserEmail");
				req.put("data", data);

				SaveIntTask t = new SaveIntTask(context);
				t.execute(req.toString());

			}

		}catch(Exception e){

		}

	}
	/**
	 * Sends a name update only for the stored name of a non-default profile, at most once per
	 * 50000 ms.
	 */
	public void updateFbUser(String fbName){
		try{

			if(fbName.equals(PreferencesStore.getUserFbName(context))){

				String fbId = PreferencesStore.getProfileId(context);

				if(fbId.equals("default_user_new_new")){
					return;
				}

				// Marked as updated before the throttle check, so a throttled call is still
				// marked.
				PreferencesStore.setUserFbNameUpdated(context, fbId);

				if(fbName==null||fbName.length()<1){
					return;
				}

				final long lastTime = PreferencesStore.getLastTimeRequestWasSend(context, "updateFbUser");

				if (PreferencesStore.getProfileIdRaw(context).equals("default_user_new_new")) {
					return;
				}

				// Allows a send when 50000 ms have passed or the stored time is not in the past,
				// e.g. stored 0 always sends.
				if(!(lastTime+50000>System.currentTimeMillis())||lastTime>=System.currentTimeMillis()){


				PreferencesStore.setLastTimeRequestWasSend(context, System.currentTimeMillis(), "updateFbUser");

				final String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));

				JSONObject req = new JSONObject();
				JSONObject data = new JSONObject();

				data.put("user_id", userId);
				data.put("full_name", ""+fbName);

				req.put("method", "updateFbUser");
				req.put("data", data);

				SaveIntTask t = new SaveIntTask(context);
				t.execute(req.toString());

				}

			}

		}catch(Exception e){

		}

	}
	/**
	 * Reports friend counts, at most once per 1000 ms and never for the default profile.
	 */
	public void saveUserFriends(){
		try{

			long lastTime = PreferencesStore.getLastTimeRequestWasSend(context, "saveUserFriends");

			if (PreferencesStore.getProfileIdRaw(context).equals("default_user_new_new")) {
				return;
			}

			if(!(lastTime+1000>System.currentTimeMillis())||lastTime>=System.currentTimeMillis()){

				PreferencesStore.setLastTimeRequestWasSend(context, System.currentTimeMillis(), "saveUserFriends");

				// Both updated flags are reset so the counts are read fresh the next time they are
				// needed.
				PreferencesStore.setCountOfInvitableFriendsUpdated(context, false);
				PreferencesStore.setCountOfPlayingFriendsUpdated(context, false);

				final String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));

				JSONObject req = new JSONObject();
				JSONObject data = new JSONObject();

				data.put("user_id", userId);
				data.put("friends_in_game", PreferencesStore.getFbAlreadyPlayingFriendsCount(context));
				// Total friends is the invitable count plus the friends already playing.
				data.put("total_friends", PreferencesStore.getFbInvitableFriendsCount(context)+PreferencesStore.getFbAlreadyPlayingFriendsCount(context));

				req.put("method", "saveUserFriends");
				req.put("data", data);

				SaveIntTask t = new SaveIntTask(context);
				t.execute(req.toString());

			}

		}catch(Exception e){

		}

	}
	/**
	 * Links the social profile to the guest account; throttled to once per 1000 ms under the
	 * postNewFbUser key, which postNewFbUserDelayed also uses.
	 */
	public void postNewFbUser(ActionListener l){

		final long lastTime = PreferencesStore.getLastTimeRequestWasSend(context, "postNewFbUser");

		if (PreferencesStore.getProfileIdRaw(context).equals("default_user_new_new")) {
			return;
		}

		// Within the window the call does nothing, and l is not stored.
		if(!(lastTime+1000>System.currentTimeMillis())||lastTime>=System.currentTimeMillis()){


		PreferencesStore.setLastTimeRequestWasSend(context, System.currentTimeMillis(), "postNewFbUser");

		// registerCallback runs only after the balance reply in RegisterFbUserTask is applied.
		registerCallback = l;

		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("app_id", AppUtils.getAndroidId(context)+"_"+PreferencesStore.getFirstStartTime(context));
			data.put("ip", AppUtils.getNoDeviceId(context));
			data.put("guest_user_id", PreferencesStore.getGuestId(context));
			data.put("facebook_id", PreferencesStore.getProfileIdRaw(context));
			data.put("full_name", PreferencesStore.getUserFbName(context));
			data.put("description", PreferencesStore.getLoginStartPlaceDescription(context));

			req.put("method", "registerFbUser");
			req.put("data", data);

			RegisterFbUserTask t = new RegisterFbUserTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){

		}

		}

	}
	/**
	 * Same registration as postNewFbUser but with a 3000 ms window, and it sets
	 * fbRegisterCallback, which also enables the SplashActivity steps in RegisterFbUserTask.
	 */
	public void postNewFbUserDelayed(ActionListener l){

		// Shares the postNewFbUser timestamp, so a call of either method blocks the other for its
		// window.
		final long lastTime = PreferencesStore.getLastTimeRequestWasSend(context, "postNewFbUser");


		if (PreferencesStore.getProfileIdRaw(context).equals("default_user_new_new")) {
			return;
		}

		if(!(lastTime+3000>System.currentTimeMillis())||lastTime>=System.currentTimeMillis()){


			PreferencesStore.setLastTimeRequestWasSend(context, System.currentTimeMillis(), "postNewFbUser");

			// Stored only when the request is actually sent.
			fbRegisterCallback = l;

		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("app_id", AppUtils.getAndroidId(context)+"_"+PreferencesStore.getFirstStartTime(context));
			data.put("ip", AppUtils.getNoDeviceId(context));
			data.put("guest_user_id", PreferencesStore.getGuestId(context));
			data.put("facebook_id", PreferencesStore.getProfileIdRaw(context));
			data.put("full_name", PreferencesStore.getUserFbName(context));
			data.put("description", PreferencesStore.getLoginStartPlaceDescription(context));

			req.put("method", "registerFbUser");
			req.put("data", data);

			RegisterFbUserTask t = new RegisterFbUserTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){

		}

		}

	}

	/**
	 * Requests common info for today's date through requestCommonInfo with null callbacks, which
	 * clears this instance's stored common info callbacks when not throttled.
	 */
	private void requestDayCommonInfo(){

		try {

			long time = System.currentTimeMillis() - PreferencesStore.getTimerCorrection(context);

			// Month and day are zero-padded to two digits as in RegisterFbUserTask, e.g. day 5
			// becomes "05".
			String month = (((AppUtils.monthOf(time)) + 1) + "");
			if (month.length() < 2) {
				month = "0";
			} else {
				month = "";
			}
			month += ((AppUtils.monthOf(time)) + 1) + "";

			String day = AppUtils.dayOfMonth(time) + "";
			if (day.length() < 2) {
				day = "0";
			} else {
				day = "";
			}
			day += AppUtils.dayOfMonth(time) + "";

			// Goes through the 3000 ms per-user throttle, so a call right after another common
			// info request is dropped.
			requestCommonInfo(AppUtils.yearOf(time) + "-" + month + "-" + day,null,null);

		}catch(Exception e){

		}

	}
	/**
	 * Uploads the state of the current puzzle; withGuestId forces the guest id even when an fb id
	 * exists.
	 */
	public void saveUserCrossStatus(boolean withGuestId){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			String crossId = PreferencesStore.getCrosswordId(context);

			String id = PreferencesStore.getGuestId(context)+"";

			if(withGuestId){
				data.put("user_id", PreferencesStore.getGuestId(context));
			}else {
				data.put("user_id", PreferencesStore.getFbId(context) >= 0 && !PreferencesStore.getProfileId(context).equals("default_user_new_new") ? PreferencesStore.getFbId(context) : PreferencesStore.getGuestId(context));
			}

			// A saved grid equal to this fixed string is not sent.
			if (!PreferencesStore.loadCrossword(context, crossId).equals("_________________________________________________________________________________________________________________________________________________________________________")) {

				data.put("cross_id", PreferencesStore.getJsonIdByTimeBasedId(context, crossId));
				data.put("cross_data", PreferencesStore.loadCrossword(context, crossId));
				// Elapsed time is stored in milliseconds and sent in whole seconds, e.g. 95400
				// becomes 95.
				data.put("time", PreferencesStore.getCurrentTimeFor(context, crossId)/1000);
				data.put("see_wrong", PreferencesStore.isSeeWrongAlreadyUsedForCross(context, crossId)?"1":"0");
				// Showing state is sent as "2" for on and "1" for off, the same codes
				// applyCrossStatuses reads back.
				data.put("see_wrong_showing", PreferencesStore.isSeeWrongForCross(context, crossId)?"2":"1");
				data.put("letters_status", PreferencesStore.loadCanChangeLetters(context, crossId));
				data.put("paid_status", PreferencesStore.isCrosswordOpeningPaid(context, PreferencesStore.getJsonIdByTimeBasedId(context, crossId))?"1":"0");

				req.put("method", "saveUserCrossStatus");
				req.put("data", data);

				SaveStatusTask t = new SaveStatusTask(context);
				t.execute(req.toString());

			}

		}catch(Exception e){

		}

	}
	/**
	 * Sends a queued puzzle state with all fields as stored, without reading current preferences.
	 */
	public void saveUserCrossStatusRaw(String cross_owner,
	                                    String cross_id,
	                                    String cross_data,
	                                    String time,
	                                    String see_wrong_status,
	                                    String can_change_letters,
	                                    String paid_status,
	                                    String see_wrong_showing){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", cross_owner);
			data.put("cross_id", cross_id);
			data.put("cross_data", cross_data);
			data.put("time", time);
			data.put("see_wrong", see_wrong_status);
			data.put("see_wrong_showing", see_wrong_showing);
			data.put("letters_status", can_change_letters);
			data.put("paid_status", paid_status);

			req.put("method", "saveUserCrossStatus");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Requests all of the user's puzzle statuses through PopupDelayTask; popupType stays -1.
	 */
	public void requestAllCrossStatus(){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));

			req.put("method", "getAllUserCrossStatus");
			req.put("data", data);

			PopupDelayTask t = new PopupDelayTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * The reply is applied by applyCommonResult on the worker thread of PopupDelayTask.
	 */
	public void requestPrices(){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			req.put("method", "getPrices");
			req.put("data", data);

			PopupDelayTask t = new PopupDelayTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * popupId is both sent to the server and used as popupType to pick which settings to store.
	 */
	public void requestPopupDelay(int popupId){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("popup_id", popupId);

			req.put("method", "getPopupDelay");
			req.put("data", data);

			PopupDelayTask t = new PopupDelayTask(context, popupId);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}

	/**
	 * Stores prices from a getPrices payload or from the prices part of common info. The lists are
	 * positional: invited needs at least two entries once it has one, hints three.
	 */
	private void applyCommonResult(JSONObject prices){

		try{

			// Unwraps an outer result object so both payload shapes can be passed.
			if(prices.has("result")){
				prices = prices.getJSONObject("result");
			}

			JSONArray awards = prices.getJSONArray("awards");
			JSONArray inapps = prices.getJSONArray("inapps");
			JSONArray top3 = prices.getJSONArray("top3");
			JSONArray invited = prices.getJSONArray("invited");
			JSONArray hints = prices.getJSONArray("hints");

			// invited entries by position: 0 invite, 1 share, 2 share app, 3 video, 4 reward size
			// when invited.
			if(invited.length()>0){

				int coast = Integer.parseInt(invited.getJSONObject(0).getString("price"));

				PreferencesStore.setInviteCoast(context, coast);

				// An invited array with one entry throws here, after the invite price was stored,
				// and skips every later section.
				coast = Integer.parseInt(invited.getJSONObject(1).getString("price"));

				PreferencesStore.setShareCoast(context, coast);

				if(invited.length()>2){

					coast = Integer.parseInt(invited.getJSONObject(2).getString("price"));

					PreferencesStore.setShareAppCoast(context, coast);

				}

				if(invited.length()>3){

					coast = Integer.parseInt(invited.getJSONObject(3).getString("price"));

					PreferencesStore.setVideoCoast(context, coast);

				}

				if(invited.length()>4){

					int coast_size_invited = Integer.parseInt(invited.getJSONObject(4).getString("price"));

					PreferencesStore.setRevadSizeWhenInvited(context, coast_size_invited);

				}

			}

			// hints by position: 0 wrong, 1 reveal, 2 ten; the base_price key is read, not price.
			if(hints.length()>0){

				int coast = Integer.parseInt(hints.getJSONObject(0).getString("base_price"));

				PreferencesStore.setHintWrongCoast(context, coast);

				coast = Integer.parseInt(hints.getJSONObject(1).getString("base_price"));

				PreferencesStore.setHintRevealCoast(context, coast);

				coast = Integer.parseInt(hints.getJSONObject(2).getString("base_price"));

				PreferencesStore.setHintTenCoast(context, coast);

			}

			// Awards, inapps and top3 are keyed by their id field rather than position.
			if(awards.length()>0){

				for(int i=0; i<awards.length(); i++){

					JSONObject award = awards.getJSONObject(i);

					int id = Integer.parseInt(award.getString("id"));
					int price = Integer.parseInt(award.getString("price"));

					PreferencesStore.setAwardsCoast(context, price, id);

				}

				PreferencesStore.applyAwardsEditor(context);

			}

			// real_price is stored as a text description next to the numeric price.
			if(inapps.length()>0){

				for(int i=0; i<inapps.length(); i++){

					JSONObject inapp = inapps.getJSONObject(i);

					int id = Integer.parseInt(inapp.getString("id"));
					int c = Integer.parseInt(inapp.getString("price"));

					String description = inapp.getString("real_price");

					PreferencesStore.setInappsCoast(context, c, id);
					PreferencesStore.setInappsDescription(context, description, id);

				}

			}

			if(top3.length()>0){

				for(int i=0; i<top3.length(); i++){

					JSONObject top = top3.getJSONObject(i);

					int id = Integer.parseInt(top.getString("id"));
					int price = Integer.parseInt(top.getString("price"));

					PreferencesStore.setTop3Coast(context, price, id);

				}

			}

		}catch(JSONException e){

			e.printStackTrace();
		}

	}
	/**
	 * Applies the server's puzzle statuses: paid flags, daily id mappings, saved grids, times,
	 * finished and hint flags. Then it rebuilds weekday stats when needed, replaces the
	 * in-progress list, and runs commonInfoCallback. Only JSONException is caught here; other
	 * exceptions go to applyInfo, which runs the error callback.
	 */
	private void applyCrossStatuses(JSONObject res, JSONArray inProgress, String owner){

		try{

			// The server sends the literal false when the user has no puzzles; that skips to the
			// callback in the else branch.
			if(res!=null&&!res.get("result").toString().equals("false")) {

				JSONArray crosswords = res.getJSONArray("result");

				if (crosswords.length() > 0) {

					for (int i = 0; i < crosswords.length(); i++) {


						JSONObject cross = crosswords.getJSONObject(i);


						String id = cross.getString("cross_id");

						// paid_status "1" is stored against the numeric server id, not the
						// time-based id.
						if (cross.getString("paid_status").equals("1")) {
							PreferencesStore.markCrosswordOpeningPaid(context, Long.parseLong(id));
						}

						// cross_date must be "YYYY-MM-DD": year at 0 to 4, month at 5 to 7, day at
						// 8 to 10; any other shape skips only the mapping.
						try {

							String daily_date = cross.getString("cross_date");

							int year = Integer.parseInt(daily_date.substring(0, 4));
							int month = Integer.parseInt(daily_date.substring(5, 7));
							int day = Integer.parseInt(daily_date.substring(8, 10));

							String idByTime = AppUtils.toMidnightMillis(year, month, day);

							// Ids already mapped to a bonus puzzle keep that mapping and are not
							// turned into a daily id.
							if (!PreferencesStore.getTimeBasedIdByJsonId(context, id).contains("_bonus_")) {

								PreferencesStore.setJsonIdByTimeBasedIdCached(context, "_daily_" + idByTime, Long.parseLong(id));
								PreferencesStore.setTimeBasedIdByJsonIdCached(context, "_daily_" + idByTime, Long.parseLong(id));

							}

						} catch (Exception e) {

						}

						// Checked per item, so a profile switch during the loop stops it partway.
						if (owner != null && PreferencesStore.getProfileId(context) != null) {

							if (!PreferencesStore.getProfileId(context).equals(owner) && !owner.equals("_fb_")) {

								if (commonInfoErrorCallback != null) {
									commonInfoErrorCallback.onAction();
								}

								// Backdates both throttle stamps by 6000 ms so the next common
								// info request passes the 3000 ms check, e.g. stamp now-6000 gives
								// now-3000, which is already past.
								PreferencesStore.setLastTimeRequestWasSendForUser(context, System.currentTimeMillis() - 6000, "getCommonInfoToCache");
								PreferencesStore.setLastTimeRequestWasSendByOwner(context, System.currentTimeMillis() - 6000, "getCommonInfoToCache");

								return;

							}

						}

						// The server copy wins only if the local time in seconds is at most the
						// server's time, e.g. local 90 s against server 95 s loads the server
						// grid.
						if (PreferencesStore.getCurrentTimeFor(context, PreferencesStore.getTimeBasedIdByJsonId(context, id)) / 1000 <= Long.parseLong(cross.getString("time"))) {

							// Letters and time are restored only when saveCrosswordFromText
							// returns at least 10.
							if (PreferencesStore.saveCrosswordFromText(context, PreferencesStore.getTimeBasedIdByJsonId(context, id), cross.getString("cross_data")) >= 10) {

								PreferencesStore.saveCanChangeLetters(context, PreferencesStore.getTimeBasedIdByJsonId(context, id), cross.getString("letters_status"));
								PreferencesStore.setCurrentTimeFor(context, PreferencesStore.getTimeBasedIdByJsonId(context, id), Long.parseLong(cross.getString("time")) * 1000);

							}

						}

						// is_finished is compared with get and equals, so it marks only when the
						// value is the string "1".
						if (cross.has("is_finished")) {

							if (cross.get("is_finished").equals("1")) {
								PreferencesStore.markCrosswordFinished(context, PreferencesStore.getTimeBasedIdByJsonId(context, id));
							}

						}

						if (cross.getString("see_wrong") != null) {
							if (cross.getString("see_wrong").equals("1")) {
								PreferencesStore.markSeeWrongUsedForCross(context, PreferencesStore.getTimeBasedIdByJsonId(context, id));
							}
						}

						// "2" turns showing on, "1" turns it off, and any other value leaves the
						// stored flag as is.
						if (cross.has("see_wrong_showing")) {
							if (cross.getString("see_wrong_showing") != null) {

								if (cross.getString("see_wrong_showing").equals("2")) {

									PreferencesStore.setSeeWrongForCross(true, context, PreferencesStore.getTimeBasedIdByJsonId(context, id));

								} else if (cross.getString("see_wrong_showing").equals("1")) {

									PreferencesStore.setSeeWrongForCross(false, context, PreferencesStore.getTimeBasedIdByJsonId(context, id));

								}

							}
						}

					}

					// Applies the batched edits before the stats count runs, so it sees the new
					// finished flags.
					PreferencesStore.applyMainEditor(context);

					// Stats are rebuilt when the owner differs from the current profile, which
					// after the loop's check means an "_fb_" reply, or when both owner is null and
					// the profile is "default_user_new_new".
					if (owner == null || PreferencesStore.getProfileId(context) == null) {

						if (owner == null && PreferencesStore.getProfileId(context).equals("default_user_new_new")) {

							updateDailyStats(context);

						}

					} else if (!PreferencesStore.getProfileId(context).equals(owner)) {

						updateDailyStats(context);

					}

				}

				// Replaces the in-progress list when a refresh was flagged or the reply belongs to
				// another owner.
				if (PreferencesStore.isUserChangedInProgressUpdateNeeded(context) || (owner != null && !owner.equals(PreferencesStore.getProfileId(context)))) {

					PreferencesStore.setUserChangedInProgressUpdateNeeded(context, false);

					// The count is reset before adding, so a missing or broken list leaves no
					// in-progress puzzles.
					PreferencesStore.setInProgressCount(context, 0);

					if (inProgress != null) {

						try {

							for (int i = 0; i < inProgress.length(); i++) {

								PreferencesStore.addInProgressCrossword(context, Long.parseLong(inProgress.get(i).toString()));

							}

						} catch (Exception e) {

						}

					}

				}

				// Runs whether or not any puzzles were listed, but not after an owner mismatch.
				if (commonInfoCallback != null) {
					commonInfoCallback.onAction();
				}

			}else{

				// Also runs when the server answered false, so callers go on with empty statuses.
				if (commonInfoCallback != null) {
					commonInfoCallback.onAction();
				}

			}

		}catch(JSONException e){

			e.printStackTrace();
		}

	}

	// Counts finished daily puzzles per weekday.
	private void updateDailyStats(Context context){

		// beforeToday starts at 0 so the first test compares only releaseOffset with the corrected
		// time.
		long beforeToday = 0;

		int[] counts = new int[7];

		int days = 0;

		// Walks one day at a time from Constants.epochStart until the tested day plus
		// releaseOffset reaches the corrected time.
		while(true){

			// The test uses the day from the previous step, so the loop counts the day it tests
			// and stops after the first one that fails.
			if((beforeToday+ Constants.releaseOffset)<(System.currentTimeMillis()-PreferencesStore.getTimerCorrection(context))){

				// Day n has the id "_daily_" plus epochStart plus n times 86400000 ms.
				beforeToday = Constants.epochStart+(days*86400000L);

				String crossId = "_daily_"+beforeToday;

				if(PreferencesStore.isCrosswordFinished(context, crossId)){

					// Day n goes to bucket (n+5)%7, e.g. day 0 to bucket 5, day 2 to bucket 0, day
					// 9 to bucket 0 again.
					counts[(days+5)%7]=counts[(days+5)%7]+1;

				}

				days++;

			}else{

				break;

			}

		}

		// All seven buckets are written, so weekdays with no finished puzzles are reset to 0.
		PreferencesStore.setCountForWeek(context, 0, counts[0]);
		PreferencesStore.setCountForWeek(context, 1, counts[1]);
		PreferencesStore.setCountForWeek(context, 2, counts[2]);
		PreferencesStore.setCountForWeek(context, 3, counts[3]);
		PreferencesStore.setCountForWeek(context, 4, counts[4]);
		PreferencesStore.setCountForWeek(context, 5, counts[5]);
		PreferencesStore.setCountForWeek(context, 6, counts[6]);

	}

	private boolean hasDailyResult(String c, String w){

		return false;
	}

	/**
	 * Reports an award for the current user with platform "android".
	 */
	public void saveUserAward(int award_id){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context)));
			data.put("award_id", ""+award_id);
			data.put("platform", "android");

			req.put("method", "saveUserAward");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Reports the calendar help as completed for the current user.
	 */
	public void completeCHelp(){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context)));

			req.put("method", "completeCHelp");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Same as completeCHelp for an explicit user id, used for queued requests.
	 */
	public void completeCHelpForUser(String usrId){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", usrId);

			req.put("method", "completeCHelp");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Reports the main help as completed for the current user.
	 */
	public void completeHelp(){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context)));

			req.put("method", "completeHelp");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Same as completeHelp for an explicit user id, used for queued requests.
	 */
	public void completeHelpForUser(String usrId){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", usrId);

			req.put("method", "completeHelp");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){

		}

	}
	// Tells the server that the tutorial was started; sent like completeHelp.
	public void sendHelpStarted(){

		pendingCallback = null;

		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context)));

			req.put("method", "startHelp");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Sends the timestamp as text with the current user id.
	 */
	public void saveFreeToday(String timestamp){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context)));
			data.put("free_today", ""+timestamp);


			req.put("method", "saveFreeToday");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,  req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Records a purchase click; platform is sent as the number 1.
	 */
	public void saveInappClick(String sku){
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			String fb_id = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			// Falls back to the guest id when the chosen id is "-1", e.g. fb id -1 with a
			// non-default profile.
			data.put("user_id", ""+(fb_id.equals("-1")?PreferencesStore.getGuestId(context)+"":fb_id));
			data.put("platform", 1);
			data.put("sku", sku+"");

			req.put("method", "saveInappClick");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Records a purchase with its token and sku, signed by an md5 of the fields.
	 */
	public void saveUserInApp(String inapp_id, String order_id, String real_price, String purchaseToken, String sku){

		pendingCallback = null;
		
		try{

			// An order id shorter than 2 characters is replaced before the hash, so the hash
			// covers the generated id; a null order id throws and nothing is sent.
			if(order_id.length()<2){
				Random r = new Random();
				order_id="GPA.TEST."+r.nextInt()+r.nextInt()+r.nextInt()+r.nextInt()+r.nextInt()+r.nextInt()+r.nextInt()+r.nextInt();
			}

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			userId=userId.equals("-1")?(""+PreferencesStore.getGuestId(context)):userId;
			data.put("user_id", userId);
			data.put("inapp_id", ""+inapp_id);
			data.put("order_id", ""+order_id);
			data.put("description", ""+real_price);

			// The hash joins Constants.signingKey, user id, inapp id, price text and order id in
			// this order; changing the order or any value changes the hash.
			data.put("hash", AppUtils.md5(Constants.signingKey+userId+inapp_id+real_price+order_id));

			data.put("inapp_sku", ""+sku);
			data.put("inapp_token", ""+purchaseToken);

			data.put("platform", "1");

			req.put("method", "saveUserInApp");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Same as saveUserInApp without the token, sku and platform fields and without replacing a
	 * short order id.
	 */
	public void saveUserInAppSimple(String inapp_id, String order_id, String real_price){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			userId=userId.equals("-1")?(""+PreferencesStore.getGuestId(context)):userId;
			data.put("user_id", userId);
			data.put("inapp_id", ""+inapp_id);
			data.put("order_id", ""+order_id);
			data.put("description", ""+real_price);

			data.put("hash", AppUtils.md5(Constants.signingKey+userId+inapp_id+real_price+order_id));

			req.put("method", "saveUserInApp");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * The hash covers Constants.signingKey, user id and description in that order.
	 */
	public void saveUserShare(String description){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			data.put("user_id", userId);
			data.put("description", ""+description);

			// description is hashed as given, so a null becomes the text "null" both here and in
			// the sent field.
			data.put("hash", AppUtils.md5(Constants.signingKey+userId+description));

			req.put("method", "saveUserShare");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Same request shape and hash as saveUserShare under the saveUserShareApp method.
	 */
	public void saveUserShareApp(String description){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			data.put("user_id", userId);
			data.put("description", ""+description);

			data.put("hash", AppUtils.md5(Constants.signingKey+userId+description));

			req.put("method", "saveUserShareApp");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Same request shape and hash as saveUserShare under the saveUserInvite method.
	 */
	public void saveUserInvite(String description){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			data.put("user_id", userId);
			data.put("description", ""+description);

			data.put("hash", AppUtils.md5(Constants.signingKey+userId+description));

			req.put("method", "saveUserInvite");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Same request shape and hash as saveUserShare under the saveUserVideo method.
	 */
	public void saveUserVideo(String description){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			data.put("user_id", userId);
			data.put("description", ""+description);

			data.put("hash", AppUtils.md5(Constants.signingKey+userId+description));

			req.put("method", "saveUserVideo");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Sends only the user id; no hash.
	 */
	public void saveUserWantVideo(){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			String userId = ""+(PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			data.put("user_id", userId);

			req.put("method", "saveUserWantVideo");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Award report for an explicit user id, used when replaying queued requests.
	 */
	public void saveUserAwardForUser(String award_id, String user_id){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", "" + user_id);
			data.put("award_id", ""+award_id);
			data.put("platform", "android");

			req.put("method", "saveUserAward");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Free-today report for an explicit user id, used when replaying queued requests.
	 */
	public void saveFreeTodayForUser(String timestamp, String usrId){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", "" + usrId);
			data.put("free_today", ""+timestamp);


			req.put("method", "saveFreeToday");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Sends invited friends as objects of id, name and index; names and indices must have at least
	 * as many entries as ids.
	 */
	public void userInvited(List<String> ids, List<String> names, List<String> indices){
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			JSONArray friends = new JSONArray();

			// A shorter names or indices list throws an index error, which this method does not
			// catch, so it reaches the caller.
			for(int i=0; i<ids.size(); i++){

				JSONObject friend = new JSONObject();

				String id = ids.get(i);
				String name = names.get(i);
				String index = indices.get(i);

				friend.put("id", id);
				friend.put("name", name);
				friend.put("index", index);

				friends.put(friend);

			}

			// The friend array is passed to AppUtils before being sent.
			AppUtils.applyUserIndexes(friends,context);

			data.put("user_id", PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			data.put("friends", friends);

			req.put("method", "userInvited");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(JSONException e){

			e.printStackTrace();
		}

	}
	/**
	 * Sent through SaveStatusTask, so only the integer status comes back and it is not used.
	 */
	public void getTopByDate(String date){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("date", date);

			req.put("method", "getTopByDate");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}

	/**
	 * Fetches all common info for the current profile, at most once per 3000 ms under the per-user
	 * key.
	 */
	public void requestCommonInfo(String date, ActionListener l, ActionListener errorCallback){

		final long lastTime = PreferencesStore.getLastTimeRequestWasSendForUser(context, "getCommonInfoToCache");

		// Within the window the callbacks passed in are not stored and neither is called.
		if(!(lastTime+3000>System.currentTimeMillis())||lastTime>=System.currentTimeMillis()){


		PreferencesStore.setLastTimeRequestWasSendForUser(context, System.currentTimeMillis(), "getCommonInfoToCache");

		// Overwrites callbacks from any earlier common info request on this instance.
		commonInfoCallback = l;
		commonInfoErrorCallback = errorCallback;

		pendingCallback = null;

		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("date", date);
			data.put("user_id", PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context):PreferencesStore.getGuestId(context));
			data.put("platform", "android");

			req.put("method", "getCommonInfoToCache");
			req.put("data", data);

			// The current profile id becomes the owner, so the reply is ignored if the profile
			// changes before it arrives.
			CommonInfoTask t = new CommonInfoTask(context, PreferencesStore.getProfileId(context));
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){

		}

		}

	}
	/**
	 * Common info request for the just-linked social account, throttled by the by-owner key, which
	 * is separate from requestCommonInfo's key.
	 */
	public void requestCommonInfoFb(String date, ActionListener l, ActionListener errorCallback){

		// applyCrossStatuses backdates this stamp too when it drops a reply for a different owner.
		final long lastTime = PreferencesStore.getLastTimeRequestWasSendByOwner(context, "getCommonInfoToCache");

		if(!(lastTime+3000>System.currentTimeMillis())||lastTime>=System.currentTimeMillis()) {

			PreferencesStore.setLastTimeRequestWasSendByOwner(context, System.currentTimeMillis(), "getCommonInfoToCache");

			commonInfoCallback = l;
			commonInfoErrorCallback = errorCallback;

			pendingCallback = null;

			try {

				JSONObject req = new JSONObject();
				JSONObject data = new JSONObject();

				data.put("date", date);
				// Picks the fb id whenever it is non-negative, without the default profile check.
				data.put("user_id", PreferencesStore.getFbId(context) < 0 ? PreferencesStore.getGuestId(context) : PreferencesStore.getFbId(context));
				data.put("platform", "android");

				req.put("method", "getCommonInfoToCache");
				req.put("data", data);

				// Owner "_fb_" makes every owner check accept the reply.
				CommonInfoTask t = new CommonInfoTask(context, "_fb_");
				t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

			} catch (Exception e) {

			}

		}

	}

	/**
	 * Stores the reply under weekday, which must be a numeric string.
	 */
	public void requestAvgAndTopTimesByDay(int user_id, String weekday){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("day_id", weekday);
			data.put("user_id", user_id+"");

			req.put("method", "getAvgAndTopTimesByDay");
			req.put("data", data);

			// Not throttled; each call starts a new task.
			AvgTimesTask t = new AvgTimesTask(weekday,context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Not throttled; replaces avgTimesCallback, which runs when the reply reaches the UI thread.
	 */
	public void requestAvgAndTopTimesByAllDays(int user_id, ActionListener l){

		avgTimesCallback = l;

		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", user_id+"");

			req.put("method", "getAvgAndTopTimesByAllDays");
			req.put("data", data);

			// The owner does not affect this reply, since only getCommonInfoToCache checks it.
			CommonInfoTask t = new CommonInfoTask(context, PreferencesStore.getProfileId(context));
			t.execute(req.toString());

		}catch(Exception e){

		}

	}

	/**
	 * Sends a finished time with explicit ids, used directly and for queued requests.
	 */
	public void saveUserCross(String user_id, String cross_id, String time){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", user_id);
			data.put("cross_id", cross_id);
			data.put("time", time);

			req.put("method", "saveUserCross");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Records a hint of the given type for the current puzzle, sending ids as strings.
	 */
	public void storeCrossHint(final int type){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context)+"":PreferencesStore.getGuestId(context)+"");
			data.put("hint_id", type+"");
			// The current puzzle's time-based id is turned into the server's id.
			data.put("cross_id", PreferencesStore.getJsonIdByTimeBasedId(context, PreferencesStore.getCrosswordId(context))+"");

			req.put("method", "storeCrossHint");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){

		}

	}

	/**
	 * Login ping that also clears the first-session flag.
	 */
	public void sendLastLoginDefault(){
		sendLastLogin(true);
	}

	/**
	 * checkPreferences true clears the first-session flag before sending; RegisterUserTask passes
	 * false to keep it.
	 */
	public void sendLastLogin(boolean checkPreferences){
		try{

			// Clearing only when set avoids a needless write.
			if (checkPreferences&&PreferencesStore.isFirstSession(context)) {
				PreferencesStore.setFirstSession(context, false);
			}

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", PreferencesStore.getFbId(context)>=0&&!PreferencesStore.getProfileId(context).equals("default_user_new_new")?PreferencesStore.getFbId(context)+"":PreferencesStore.getGuestId(context)+"");

			// If the package info cannot be read the version stays empty and " ver" is sent alone.
			String versionName = "";
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			}catch (PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}

			data.put("app_ver", versionName+" ver");

			data.put("platform", "android");

			req.put("method", "userLastLogin");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}
	}
	/**
	 * Login ping that picks the fb id whenever it is non-negative and never touches the
	 * first-session flag.
	 */
	public void sendLastLoginCurrent(){
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			// Sent as a string, e.g. fb -1 and guest 12 sends "12".
			data.put("user_id", PreferencesStore.getFbId(context)<0?PreferencesStore.getGuestId(context)+"":PreferencesStore.getFbId(context)+"");

			String versionName = "";
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			}catch (PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}

			data.put("app_ver", versionName+" ver");

			data.put("platform", "android");

			req.put("method", "userLastLogin");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}
	}
	/**
	 * Login ping for an explicit user id, used when replaying queued requests.
	 */
	public void sendLastLoginForUser(String user_id){

		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", "" + user_id);

			String versionName = "";
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			}catch (PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}

			data.put("app_ver", versionName+" ver");

			data.put("platform", "android");

			req.put("method", "userLastLogin");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.execute(req.toString());

		}catch(Exception e){

		}

	}
	/**
	 * Hint record with explicit user and puzzle ids, used when replaying queued requests.
	 */
	public void storeCrossHintForUser(String type, String usrId, String puzzleId){

		pendingCallback = null;
		
		try{

			JSONObject req = new JSONObject();
			JSONObject data = new JSONObject();

			data.put("user_id", "" + usrId);
			data.put("cross_id", "" + puzzleId);
			data.put("hint_id", "" + type);

			req.put("method", "storeCrossHint");
			req.put("data", data);

			SaveStatusTask t = new SaveStatusTask(context);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req.toString());

		}catch(Exception e){

		}

	}
	// Replays the requests queued in the local database on a thread of its own.
	public void syncPendingRequests(){
		// Runs on a plain thread so database reads and the 100 ms gaps do not block the caller.
		new Thread(){
			public void run(){

				RequestDatabase database = new RequestDatabase(context);

				try{

					// Empty queue: nothing is read and the database is only closed.
					if (database.getCount() > 0) {
						ArrayList<TextStrings> requests = database.getAllRequests();
						// The queue is cleared right after reading, before any replay, so a
						// request that fails while replaying is not kept here.
						database.clearRequests();

						for (int i = 0; i < requests.size(); i++) {
							try {
								// Waits 100 ms before each request so they go out spaced apart; an
								// interrupt skips only that wait.
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							String method = requests.get(i).getMethod();

							if(method.equals("openUserCross")){

								try{

									sendOpenUserCross(requests.get(i).getAmount(), requests.get(i).getCrossId(), requests.get(i).getUserId());

								}catch(Exception e){

								}

							}
							if(method.equals("saveUserCross")){

								try{

									saveUserCross(requests.get(i).getUserId(), requests.get(i).getCrossId(), requests.get(i).getTime());

								}catch(Exception e){

								}

							}
							if(method.equals("saveUserCrossStatus")){

								try{

									saveUserCrossStatusRaw(requests.get(i).getUserId(),
											requests.get(i).getCrossId(),
											requests.get(i).getCrossData(),
											requests.get(i).getTime(),
											requests.get(i).getSeeWrong(),
											requests.get(i).getLetterStatus(),
											requests.get(i).getPaidStatus(),
											requests.get(i).getSeeWrongStatus());

								}catch(Exception e){

								}

							}
							if(method.equals("saveUserInApp")){

								try{

									saveUserInApp(requests.get(i).getInappId(),
											requests.get(i).getInappOrder(),
											requests.get(i).getInappDescription(),
											requests.get(i).getInappToken(),
											requests.get(i).getInappSku());

								}catch(Exception e){

								}

							}

							if(method.equals("saveUserAward")){
								try {
									saveUserAwardForUser(requests.get(i).getAwardId(), requests.get(i).getUserId());
								} catch (Exception e) {

								}
							}
							// The free-today timestamp is read from the award id field of the
							// queued row.
							if(method.equals("saveFreeToday")){
								try {
									saveFreeTodayForUser(requests.get(i).getAwardId(), requests.get(i).getUserId());
								} catch (Exception e) {

								}
							}
							if(method.equals("storeCrossHint")){
								try {
									storeCrossHintForUser(requests.get(i).getHintId(), requests.get(i).getUserId(), requests.get(i).getCrossId());
								} catch (Exception e) {

								}
							}

							if(method.equals("userLastLogin")){
								try {
									sendLastLoginForUser(requests.get(i).getUserId());
								} catch (Exception e) {

								}
							}
							if(method.equals("completeCHelp")){
								try {
									completeCHelpForUser(requests.get(i).getUserId());
								} catch (Exception e) {

								}
							}
							if(method.equals("completeHelp")){
								try {
									completeHelpForUser(requests.get(i).getUserId());
								} catch (Exception e) {

								}
							}


						}

					}

				}finally{
					database.close();
				}

			}
		}.start();
	}
}
