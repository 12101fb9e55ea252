/*
 * Builds a top-times list from AwardRecord entries, with a header at position 0, a second header
 * at position 4 and user rows everywhere else. Every call builds a new view.
 */
package com.cyvitia.sudoku.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.sudoku.custom_views.TopTimesHeaderView;
import com.cyvitia.sudoku.custom_views.TopTimesUserView;
import com.cyvitia.sudoku.model.AwardRecord;

import java.util.ArrayList;

public class ScoreListAdapter extends ArrayAdapter<String> {


    private final Context context;
    private final int layoutResource;
    private boolean showHeader;
    
    private ArrayList<AwardRecord> times;

    public ScoreListAdapter(Context context, int layoutResource, ArrayList<AwardRecord> values, boolean showHeader) {
        super(context, layoutResource, new String[values.size()]);
        this.times = values;

        this.context = context;

        this.layoutResource = layoutResource;
        this.showHeader = showHeader;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;

        // Positions 0 and 4 become headers (false and true), so the records at those indices are
        // never shown and the list must reserve those slots.
        if (position == 0) {
            itemView = new TopTimesHeaderView(context, false);

        } else {
            if (position == 4) {
                itemView = new TopTimesHeaderView(context, true);
            } else {
                // The last flag is set at size - 2, so with 10 records row 8 is drawn as the last.
                boolean isLast = position == times.size() - 2;
                Long millis = times.get(position).getTimeMillis();
                String time = millis / 1000L / 60L + ":" + (millis / 1000L) % 60L;

                // The raw millisecond time is passed along with user id, guest name, place and row
                // position.
                itemView = new TopTimesUserView(context, times.get(position).getUserId(), times.get(position).getGuestName(), times.get(position).getPlace(), times.get(position).getTimeMillis(), position, isLast);

            }
        }
        return itemView;

    }


}
