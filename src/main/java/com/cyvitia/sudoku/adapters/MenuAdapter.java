/*
 * Shows a best-times list of TitledCounter items below a fixed header view, with no row that can
 * be selected or clicked.
 */
package com.cyvitia.sudoku.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.custom_views.BestTimesDescriptionView;
import com.cyvitia.sudoku.custom_views.PuzzleBestTimesListTopView;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.model.TitledCounter;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<String> {

    private final Activity activity;
    private final int layoutResource;
    private ArrayList<TitledCounter> items;

    private SoundPlayer sound;

    public MenuAdapter(Activity activity, int layoutResource, ArrayList<TitledCounter> values) {
        super(activity, layoutResource, new String[values.size()]);
        this.items = values;

        this.activity = activity;

        this.layoutResource = layoutResource;
        sound = SudokuApplication.getSoundPlayer();

        sound = SudokuApplication.getSoundPlayer();


    }

    /**
     * Together with isEnabled returning false, this makes ListView treat every row as disabled, so
     * no row highlights or fires item clicks.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public void refreshAds() {
        if (sound != null) {
        }

    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Position 0 is always the header, so the item at index 0 is never shown and the list
        // needs a placeholder there.
        if (position == 0) {
            rowView = new PuzzleBestTimesListTopView(activity);
            return rowView;
        } else {
            // A new row is built on every call, with an empty first text, the item's title,
            // subtitle and count, and a flag on the final position.
            rowView = new BestTimesDescriptionView(activity,

                    "",
                    items.get(position).getTitle(),

                    items.get(position).getSubtitle(),

                    position == items.size() - 1,
                    items.get(position).getCount());


        }
        return rowView;
    }

}
