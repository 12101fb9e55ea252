/*
 * Shows selectable users as InviteUserView rows, with each row's check state stored on its
 * SelectableItem. Toggling one row, selecting all or deselecting all updates the items and reports
 * each (checked, index) pair to the BoolIntListener. findItemIndex picks the row whose name best
 * matches a search text, so the caller can move the list to it.
 */
package com.cyvitia.sudoku.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.custom_views.InviteUserView;
import com.cyvitia.sudoku.helpers.BoolIntListener;
import com.cyvitia.sudoku.helpers.BoolListener;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.model.SelectableItem;

import java.util.ArrayList;

/**
 * The superclass only gets an empty String array of the item count; rows are drawn from items.
 */
public class CheckableListAdapter extends ArrayAdapter<String> {


    private final Context context;
    private final int layoutResource;
    private ArrayList<SelectableItem> items;
    private boolean selectionMode;
    private SoundPlayer sound;

    BoolIntListener listener;

    public CheckableListAdapter(Context context, int layoutResource, ArrayList<SelectableItem> values, BoolIntListener listener) {
        super(context, layoutResource, new String[values.size()]);
        this.listener = listener;
        this.items = values;

        this.context = context;

        this.layoutResource = layoutResource;
        sound = SudokuApplication.getSoundPlayer();


    }


    public void refreshAds() {
        if (sound != null) {
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            // A recycled row is re-bound instead of rebuilt; a new InviteUserView is made only
            // when none is passed in.
            rowView = new InviteUserView(context);
        }
        InviteUserView userView = (InviteUserView) rowView;
        // On toggle the listener is told first and the item is updated after, so during onChanged
        // the item still holds its old state.
        BoolListener selectListener = new BoolListener() {
            @Override
            public void onToggled(boolean sign) {
                listener.onChanged(sign, position);
                setItemChecked(position, sign);

            }
        };
        // The item's stored state and the view's current state are both passed, and the last row
        // is flagged at position size - 1.
        userView.bind(
                items.get(position).getUserKey(),
                items.get(position).getName(),

                position == items.size() - 1,

                selectListener, items.get(position).

                        isChecked(),

                userView.isChecked());

        return rowView;
    }

    public void setItemChecked(int position, boolean sign) {
        items.get(position).

                setChecked(sign);
    }

    /**
     * Each item is set and the listener is called once per index, in order; deselectAll mirrors
     * this with false.
     */
    public void selectAll() {
        if (items != null)
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(true);
                listener.onChanged(true, i);
            }
    }
    public void deselectAll() {
        if (items != null)
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
                listener.onChanged(false,i);
            }
    }

    /**
     * An empty query returns 0. Otherwise it does a case-insensitive substring search and keeps
     * the item where the match starts earliest; ties keep the lower index, and -1 means no match.
     * Because min starts at 100, a match starting at character 100 or later never wins. Example:
     * "an" against ["Diana", "Anna"] starts at 2 and 0, so it returns 1.
     */
    public int findItemIndex(String query) {
        int result = -1;
        int min = 100;

        if (query != null && query.length() == 0)
            return 0;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().toLowerCase().contains(query.toLowerCase())) {
                int cMin = items.get(i).getName().toLowerCase().indexOf(query.toLowerCase());
                if (cMin >= 0 && cMin < min) {
                    min = cMin;
                    result = i;
                }
            }
        }

        return result;
    }


}
