/*
 * Builds a top-times list from an array of row type codes, one row per code. Code 0 shows today's
 * average time, codes 1, 3 and 5 are headers, 2 is a friend row read from PreferencesStore, 4 is
 * an invite button and 6 is a login prompt. Any other code gives an empty header. The click
 * handlers on rows 4 and 6 call back into the hosting TopTimesActivity. selectAll and deselectAll
 * set every item's checked state and raise the loading flag that friend rows check.
 */
package com.cyvitia.sudoku.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.TopTimesActivity;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.custom_views.TopTimesInviteButtonView;
import com.cyvitia.sudoku.custom_views.PuzzleTopTimesFriendsView;
import com.cyvitia.sudoku.custom_views.TopTimesListHeader;
import com.cyvitia.sudoku.custom_views.TopTimesInviteView;
import com.cyvitia.sudoku.custom_views.PuzzleTopTimesView;
import com.cyvitia.sudoku.helpers.BoolIntListener;
import com.cyvitia.sudoku.helpers.BoolListener;
import com.cyvitia.sudoku.helpers.DayIconHelper;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.model.SelectableItem;

import java.util.ArrayList;

public class TopTimesAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final int friendCount;

    BoolIntListener dataHelper;
    private ArrayList<SelectableItem> items;
    private int[] rowTypes;
    /**
     * Raised by selectAll and deselectAll. While it is set, friend rows reuse matching recycled
     * views; see case 2.
     */
    private boolean loading = false;

    public TopTimesAdapter(final Activity context, int resource, int[] rowTypes, int friendCount, BoolIntListener dataHelper) {
        // The String array is sized to rowTypes.length only so the adapter reports one row per
        // type code; getView never reads its entries.
        super(context, resource, new String[rowTypes.length]);
        this.dataHelper = dataHelper;
        this.rowTypes = rowTypes;
        this.activity = context;
        this.friendCount = friendCount;
        items = new ArrayList<>();
    }

    public void selectAll(){
        if(items!=null){
            for(int i=0; i<items.size(); i++){
                items.get(i).setChecked(true);
            }
        }
        loading=true;
    }


    public void deselectAll(){
        if(items!=null){
            for(int i=0; i<items.size(); i++){
                items.get(i).setChecked(false);
            }
        }
        loading=true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (rowTypes[position]){
            case 0:{
                // The weekday comes from the clock minus the stored timer correction, not from the
                // raw device time.
                long correctedUTC = System.currentTimeMillis() - PreferencesStore.getTimerCorrection(activity);
                String dayName = "" + Constants.weekLongNames.get(AppUtils.dayOfWeek(correctedUTC));
                long time = PreferencesStore.getServerAverageTimeForWeek(activity, AppUtils.dayOfWeek(correctedUTC));
                // Splits milliseconds into minutes and zero-padded seconds. For 125000,
                // 125000/1000/60 = 2 and 125 % 60 = 5, which gives " 2:05".
                String finalTime = " " + time/1000/60+":" + String.format("%02d", time/1000%60);
                convertView = new PuzzleTopTimesView(activity, DayIconHelper.getDayIcon(activity, AppUtils.dayOfWeek(correctedUTC)), dayName, finalTime);
                break;
            }

            case 1: {
                convertView =  new TopTimesListHeader(activity, "FRIENDS", activity.getResources().getColor(R.color.colorYellow));
                break;
            }

            case 2:{

                // Friend rows start after two leading rows. When the invitable friend count
                // reaches getFriendsToInviteForAwardCount, two more rows are skipped, so position
                // 5 maps to friend 3, or to friend 1.
                int index =  position-2;
                if(PreferencesStore.getFbInvitableFriendsCount(activity)>=PreferencesStore.getFriendsToInviteForAwardCount(activity)) {
                    index--;
                    index--;
                }

                // While loading, a recycled view made for this same friend is returned unchanged.
                // The flag clears at the row for the last friend, where index + 1 >= friendCount.
                if(loading && convertView!=null && Integer.valueOf(index).equals(convertView.getTag())){
                    if(friendCount<= index+1){
                        loading=false;
                    }
                } else {
                    // The last argument marks the row of the final friend.
                    convertView = new PuzzleTopTimesFriendsView(activity,
                            PreferencesStore.getFbAlreadyPlayingFriendPictureUrl(activity, index),
                            PreferencesStore.getFbAlreadyPlayingFriendName(activity, index),
                            PreferencesStore.getFbAlreadyPlayingFriendId(activity, index),
                            "" + AppUtils.dayOfWeek(System.currentTimeMillis() - PreferencesStore.getTimerCorrection(activity)),
                            friendCount <= index + 1);
                    // The tag records which friend the view shows, for the reuse check above.
                    convertView.setTag(index);
                }
                break;
            }

            case 3: {
                convertView =  new TopTimesListHeader(activity, activity.getString(R.string.invite_more), activity.getResources().getColor(R.color.colorMainArchive));
                break;
            }

            case 4:{
                int index =  position-2;

                TopTimesInviteButtonView view = new TopTimesInviteButtonView(activity);
                // The click is forwarded to the hosting activity, which must be a TopTimesActivity
                // for the cast to succeed.
                view.setOnInviteListener(new BoolListener() {
                    @Override
                    public void onToggled(boolean newState) {
                        ((TopTimesActivity)activity).onInviteClicked();
                    }
                });
                convertView = view;
                break;
            }

            case 5:{
                convertView = new TopTimesListHeader(activity, "COMPETE WITH YOUR FRIENDS", activity.getResources().getColor(R.color.colorYellow));
                break;
            }

            case 6:{
                TopTimesInviteView view = new TopTimesInviteView(activity);
                // Uses the same cast; this row starts the login flow on the activity.
                view.setInviteClickListener(new BoolListener() {
                    @Override
                    public void onToggled(boolean newState) {
                        ((TopTimesActivity)activity).startLogin();
                    }
                });
                convertView = view;
                break;
            }



            default:{
                convertView = new TopTimesListHeader(activity, "", activity.getResources().getColor(R.color.colorBase));
                break;
            }
        }

        return convertView;
    }

}
