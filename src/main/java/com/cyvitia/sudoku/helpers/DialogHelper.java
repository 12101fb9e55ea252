/*
 * Shows the app's popups and turns each button tap into a callback or a call on the screen that
 * hosts the dialog. Every dialog goes through showMessage, which fills dialog_message with a
 * title, a message and up to three buttons, then passes the tapped button's position to an
 * IndexListener. The public methods map that index to StartStopListener, ShowHideListener or
 * VoidCallback calls, or to activity hooks chosen by instanceof on the context. The same method
 * therefore acts differently on the menu (SplashActivity), the calendar and the top times screen.
 * Award dialogs also write the got flag and the coin total to PreferencesStore before the dialog
 * shows.
 */
package com.cyvitia.sudoku.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.AwardsActivity;
import com.cyvitia.sudoku.activities.CalendarActivity;
import com.cyvitia.sudoku.activities.ParentActivity;
import com.cyvitia.sudoku.activities.SplashActivity;
import com.cyvitia.sudoku.activities.TopTimesActivity;
import com.cyvitia.sudoku.adapters.CheckableListAdapter;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Award;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.dialog.CustomDialog;
import com.cyvitia.sudoku.model.SelectableItem;

import java.util.ArrayList;

/**
 * The app's popups, all on dialog_message: a title, a message and up to three buttons. Award
 * dialogs grant the award; the screens are called back through their public hooks when a
 * dialog's outcome concerns them.
 */
public class DialogHelper {

    /**
     * Used by the instance methods to read and write preferences, while their dialogs show on the
     * Activity passed in.
     */
    private Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Grants award awardIndex once: marks it got, adds its coins and tells the server (whose award
     * ids are the index + 1), then shows it. The awards screen counts the coins up.
     */
    public static void createDialog(Context context, String title, int awardIndex, int screen) {
        // awardIndex must be a position in Constants.awards.
        Award award = Constants.awards.get(awardIndex);
        // Only the first call for an award pays; a repeated call shows the dialog again without
        // adding coins.
        if (!PreferencesStore.isAwardGot(context, awardIndex)) {
            PreferencesStore.setAwardGot(context, true, awardIndex);
            // Reads the stored total and writes it back with the award's coins added.
            PreferencesStore.setCoins(PreferencesStore.getCoins(context) + award.getCoins(context), context);
            new UserApi(context).saveUserAward(awardIndex + 1);
            if (context instanceof AwardsActivity) {
                ((AwardsActivity) context).startCoinAnimation(award.getCoins(context));
            }
        }
        // paid is true, so the menu does not start its own coin count-up on top of the coins just
        // stored. The dialog still reads "+N coins" when the award was already got.
        showAwardDialog(context, title, awardIndex, screen, true, award.getCoins(context), true);
    }

    /**
     * Shows an award, or a reward of coins when awardIndex is below 0. Unless paid, the menu adds
     * the coins with its count-up; the calendar counts up coins already in the stored total, and
     * its final write, being the later one, wins over that of a count-up started before the
     * award was paid. When the dialog closes, the menu shows its next queued award and the
     * calendar its next pending one, then asks for a rating if one is due.
     */
    public static void showAwardDialog(final Context context, String title, int awardIndex, int screen, boolean withCoins, int coins, boolean paid) {
        // A negative awardIndex drops the description. Example: index -2 with 30 coins gives just
        // "+30 coins".
        String message = awardIndex >= 0 ? Constants.awards.get(awardIndex).getDescription() + "\n" : "";
        if (withCoins) {
            message += "+" + coins + " coins";
        }
        // The menu counts unpaid coins up itself; paid dialogs skip this.
        if (!paid && context instanceof SplashActivity) {
            ((SplashActivity) context).loadCoins(coins);
        }
        // The calendar animates the coins whatever paid is.
        if (context instanceof CalendarActivity) {
            ((CalendarActivity) context).animateCoinReward(coins);
        }
        // The buttons run the hooks below only after the dialog has been dismissed.
        showMessage(context, title, message, new IndexListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                // Every ParentActivity refreshes first, before the menu or calendar follow-ups
                // run.
                if (context instanceof ParentActivity) {
                    ((ParentActivity) context).refresh();
                }
                if (context instanceof SplashActivity) {
                    ((SplashActivity) context).showQueuedAwards(false);
                }
                if (context instanceof CalendarActivity) {
                    ((CalendarActivity) context).processPendingPrompts(false);
                    ((CalendarActivity) context).showRatingPrompt("award");
                }
            }
        }, "OK");
    }

    /**
     * Retry calls listener.onStart, cancel listener.onStop.
     */
    public static void showInternetDialog(Context context, String title, String message, final StartStopListener listener, int screen) {
        // Index 0 is RETRY and 1 is CANCEL; listener must be non-null here, unlike in
        // showNoInternetDialog.
        showMessage(context, title, message, new IndexListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                if (selectedIndex == 0) {
                    listener.onStart();
                } else {
                    listener.onStop();
                }
            }
        }, "RETRY", "CANCEL");
    }

    /**
     * A notice with one button, which calls listener.onStop when a listener is given.
     */
    public static void showNoInternetDialog(Context context, String title, String message, final StartStopListener listener, int screen) {
        // A null listener is allowed, so OK then only closes the dialog.
        showMessage(context, title, message, new IndexListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                if (listener != null) {
                    listener.onStop();
                }
            }
        }, "OK");
    }

    /**
     * On the calendar it offers the ways to earn coins there: a rewarded video or inviting
     * friends.
     */
    public static void createNoCoinsDialog(final Context context, final int screen) {
        String message = "You don't have enough coins.";
        if (context instanceof CalendarActivity) {
            showMessage(context, "NOT ENOUGH COINS", message + " Watch a video or invite your friends to get more.", new IndexListener() {
                @Override
                public void onIndexSelected(int selectedIndex) {
                    // Index 2, CLOSE, does nothing beyond closing the dialog.
                    if (selectedIndex == 0) {
                        ((CalendarActivity) context).requestVideoCoins(true);
                    } else if (selectedIndex == 1) {
                        // A second helper is built on the same context to show the invite list.
                        new DialogHelper(context).showInviteDialog((Activity) context, screen, "");
                    }
                }
            }, "WATCH VIDEO", "INVITE FRIENDS", "CLOSE");
        } else {
            // With a null listener, OK only closes the dialog.
            showMessage(context, "NOT ENOUGH COINS", message, null, "OK");
        }
    }

    /**
     * Offers the Facebook login and its award. Log in calls listener.onStart and starts the
     * login of the menu or of the calendar; later calls listener.onStop.
     */
    public static CustomDialog createLoginRewardDialog(final Context context, int screen, final StartStopListener listener) {
        // The message quotes award 2's coins, but this dialog grants nothing itself.
        return showMessage(context, "CONNECT WITH FACEBOOK", "Log in with Facebook and get " + Constants.awards.get(2).getCoins(context) + " coins.", new IndexListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                if (selectedIndex == 0) {
                    if (listener != null) {
                        listener.onStart();
                    }
                    if (context instanceof SplashActivity) {
                        ((SplashActivity) context).onStartClick();
                    }
                    if (context instanceof CalendarActivity) {
                        ((CalendarActivity) context).loginWithFacebook("_login_reward_popup");
                    }
                } else if (listener != null) {
                    listener.onStop();
                }
            }
        }, "LOG IN", "LATER");
    }

    /**
     * Type 0 asks to pay cost coins, type 1 offers cost coins as a reward. Yes calls
     * listener.onShow, no listener.onHide; the caller charges or rewards.
     */
    public static CustomDialog showPaidDialog(Activity activity, int type, String title, String question, String subject, String offer, int cost, final ShowHideListener listener) {
        // Example with cost 10: type 0 and offer "Hint" give "Hint: 10 coins"; type 1 and offer
        // "Get " give "Get 10 coins". Any type but 0 takes the second form, so offer must carry
        // its own trailing space.
        String price = type == 0 ? offer + ": " + cost + " coins" : offer + cost + " coins";
        // question is trimmed, subject follows after one space, and the price goes on its own
        // line.
        return showMessage(activity, title, question.trim() + " " + subject + "\n" + price, new IndexListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                if (selectedIndex == 0) {
                    listener.onShow();
                } else {
                    listener.onHide();
                }
            }
        }, "YES", "NO");
    }

    /**
     * Yes calls callback.onDone; the reward is paid by whatever that leads to.
     */
    public static CustomDialog createPaidPuzzleDialog(Activity activity, String title, String question, String subject, String offer, int coins, final VoidCallback callback) {
        // offer is joined straight onto "and get". Example: offer "Solve it " with 20 coins reads
        // "Solve it and get 20 coins".
        return showMessage(activity, title, question.trim() + " " + subject + "\n" + offer + "and get " + coins + " coins", new IndexListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                // NO only closes the dialog.
                if (selectedIndex == 0) {
                    callback.onDone();
                }
            }
        }, "YES", "NO");
    }

    /**
     * Yes calls listener.onStart, no listener.onStop.
     */
    public static CustomDialog createExitDialog(Activity activity, int screen, final StartStopListener listener, String title, String message) {
        return showMessage(activity, title, message, new IndexListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                if (selectedIndex == 0) {
                    listener.onStart();
                } else {
                    listener.onStop();
                }
            }
        }, "YES", "NO");
    }

    public static CustomDialog createExitSecondDialog(Activity activity, int screen, StartStopListener listener, String title, String message) {
        // Builds the same dialog as createExitDialog, with the same button mapping.
        return createExitDialog(activity, screen, listener, title, message);
    }

    /**
     * count friends joined through the user's invites; each pays the invited-friend reward.
     */
    public static void showInvitedJoinedDialog(Activity activity, int count, ArrayList<String> names) {
        // Example: 3 friends with an invite reward size of 50 show "+150 coins", and on the menu
        // the unpaid flag starts the count-up that adds them.
        showAwardDialog(activity, "Your friends joined: " + TextUtils.join(", ", names), -2, 1, true, count * PreferencesStore.getRevadSizeWhenInvited(activity), false);
    }

    /**
     * Lists the Facebook friends not invited today, all checked. Invite sends them an app request,
     * tells the server and rewards each invited friend on the menu or the calendar.
     */
    public CustomDialog showInviteDialog(final Activity activity, int screen, String from) {
        final ArrayList<SelectableItem> friends = new ArrayList<SelectableItem>();
        // Friends whose last invite day equals today's key are left out, so each friend can be
        // invited once a day.
        long today = AppUtils.currentDayKey(context);
        // Stops at the stored friend count or when the list reaches its size cap, whichever comes
        // first.
        for (int i = 0; i < PreferencesStore.getFbInvitableFriendsCount(context) && friends.size() < PreferencesStore.getListOfInvitableFriendsSize(context); i++) {
            if (PreferencesStore.getFbInvitableFriendLastDayInvited(context, i) != today) {
                // The user key holds the stored friend index as text, and the callback parses it
                // back to look up the id.
                SelectableItem friend = new SelectableItem("" + i, PreferencesStore.getFbInvitableFriendName(context, i));
                // Every listed friend starts checked, so INVITE without changes invites them all.
                friend.setChecked(true);
                friends.add(friend);
            }
        }
        CustomDialog dialog = showMessage(activity, "INVITE FRIENDS", "Get " + PreferencesStore.getInviteCoast(context) + " coins for each friend you invite.", new IndexListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                // Reads the same SelectableItem objects handed to the list adapter, so a check
                // changed in the list shows up here.
                ArrayList<String> ids = new ArrayList<String>();
                ArrayList<String> names = new ArrayList<String>();
                ArrayList<String> indices = new ArrayList<String>();
                for (SelectableItem friend : friends) {
                    if (friend.isChecked()) {
                        ids.add(PreferencesStore.getFbInvitableFriendId(context, Integer.parseInt(friend.getUserKey())));
                        names.add(friend.getName());
                        indices.add(friend.getUserKey());
                    }
                }
                // INVITE with nobody checked does nothing beyond closing, like CLOSE.
                if (selectedIndex == 0 && ids.size() > 0) {
                    // The request, the server record and the reward all use the same checked
                    // count.
                    new FacebookShareHelper().sendAppRequest(activity, ids);
                    new UserApi(context).userInvited(ids, names, indices);
                    new UserApi(context).saveUserInvite("" + ids.size());
                    if (activity instanceof SplashActivity) {
                        ((SplashActivity) activity).onInviteRewarded(ids.size());
                    }
                    if (activity instanceof CalendarActivity) {
                        ((CalendarActivity) activity).grantInviteReward(ids.size());
                    }
                    if (activity instanceof TopTimesActivity) {
                        ((TopTimesActivity) activity).grantInviteReward(ids.size());
                    }
                }
            }
        }, "INVITE", "CLOSE");
        // dialog_message must contain dialog_list, and only this dialog makes it visible.
        ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
        list.setAdapter(new CheckableListAdapter(activity, ResourceIds.getLayoutId(activity, "dialog_invite_user_view_new"), friends, new BoolIntListener() {
            @Override
            public void onChanged(boolean used, int day) {
            }
        }));
        list.setVisibility(View.VISIBLE);
        return dialog;
    }

    /**
     * Asks for 5 stars, with award 1's coins while it is not got, and notes the finished count
     * that the next prompt is due from. Rate opens the store page and grants award 1.
     */
    public void showRatingDialog(final Activity activity, final int screen, String from) {
        String message = "Do you like playing " + activity.getString(R.string.app_name) + "? Rate us 5 stars";
        if (!PreferencesStore.isAwardGot(context, 1)) {
            message += " and get " + Constants.awards.get(1).getCoins(context) + " coins";
        }
        // Recorded each time the prompt shows, even when the user picks NOT NOW, so the next
        // prompt is counted from here.
        AppUtils.setSolvedAtLastRating(context, PreferencesStore.getCountCrosswordsFinishedTotal(context));
        showMessage(activity, "RATE US 5 STARS", message + ".", new IndexListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                if (selectedIndex == 0) {
                    // A market URI with the app's package name opens the app's store page.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    // Tells the sound player that another activity has started.
                    SudokuApplication.getSoundPlayer().onExternalActivityStarted();
                    // Checked again at tap time, so a rating after the award was got opens the
                    // store without a second award dialog.
                    if (!PreferencesStore.isAwardGot(context, 1)) {
                        createDialog(activity, Constants.awards.get(1).getTitle(), 1, screen);
                    }
                }
            }
        }, "RATE", "NOT NOW");
    }

    /**
     * Shows dialog_message with one button per text. A tap closes the dialog, unlocks the
     * calendar that locked itself for the dialog, and passes the button's index to listener.
     */
    private static CustomDialog showMessage(final Context context, String title, String message, final IndexListener listener, String... buttons) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        // Not cancelable, so only a button closes it, and every close reaches listener with an
        // index.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        // There are three button slots, so passing more than three texts indexes past this array.
        int[] buttonIds = {R.id.dialog_button_1, R.id.dialog_button_2, R.id.dialog_button_3};
        for (int i = 0; i < buttons.length; i++) {
            // A final copy is needed because the click listener is an inner class.
            final int index = i;
            Button button = (Button) dialog.findViewById(buttonIds[i]);
            button.setText(buttons[i]);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses, then unlocks, then calls listener, so a dialog that listener
                    // opens appears with the calendar already unlocked.
                    dialog.dismiss();
                    if (context instanceof CalendarActivity) {
                        ((CalendarActivity) context).setInteractionLocked(false);
                    }
                    if (listener != null) {
                        listener.onIndexSelected(index);
                    }
                }
            });
        }
        // Returned after show so callers can add views, as the invite list does.
        dialog.show();
        return dialog;
    }
}
