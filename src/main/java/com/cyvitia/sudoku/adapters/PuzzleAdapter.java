/*
 * Lists awards as AwardElementView rows that show title, description, coin reward and whether the
 * award has been earned. Recycled rows are re-bound, and any failure while building or binding
 * returns the row without crashing the list.
 */
package com.cyvitia.sudoku.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.sudoku.cache.Award;
import com.cyvitia.sudoku.custom_views.AwardElementView;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import java.util.ArrayList;

public class PuzzleAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    private final int layoutResource;
    private ArrayList<Award> items;


    public PuzzleAdapter(Activity activity, int layoutResource, ArrayList<Award> values) {
        super(activity, layoutResource, new String[values.size()]);
        this.items = values;

        this.activity = activity;

        this.layoutResource = layoutResource;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // If building the view throws, convertView is returned, and in this branch it is null.
        if (rowView == null) {
            try {
                rowView = new AwardElementView(activity);
            } catch (Exception ex) {
                return convertView;

            }
        }


        // Any exception while binding is swallowed, and the view is returned as far as it got
        // bound.
        try {

            // The "first" flag is set for position 1, not position 0.
            final boolean first = position == 1;
            boolean last = position == items.size() - 1;
            // The earned state is read by position, so the order of items must match the stored
            // award indices.
            boolean got = PreferencesStore.isAwardGot(activity, position);
            String coins = items.get(position).getCoins(activity) + "";
            ((AwardElementView) rowView).bind(items.get(position).getTitle(), items.get(position).getDescription(), last, coins, first, got);

            return rowView;


        } catch (Exception ex) {

        }
        return rowView;
    }

}
