/*
 * Inflates a line layout and gives the inner line a minimum height in pixels, so it is at least
 * that tall.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class VerticalLineView extends RelativeLayout {
    public VerticalLineView(Context context, int verticalHeight) {
        super(context);

        // Must come before the lookup of the line child below.
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"vertical_line"), this);

        ((RelativeLayout)findViewById(R.id.line)).setMinimumHeight(verticalHeight);
    }
}
