/*
 * Builds a list header whose strip height is a fixed share of the full screen height including the
 * navigation bar. Its text size, text and colour come from the arguments and the display metrics.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class TopTimesListHeader extends LinearLayout {

    public TopTimesListHeader(Context context, String headerText, int textColor) {
        super(context);

        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"top_times_list_text"), this);

        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        ViewGroup.LayoutParams layoutParams = ((LinearLayout)findViewById(R.id.container_header)).getLayoutParams();
        // Integer arithmetic: with a height of 1794 and a navigation bar of 126,
        // (1794+126)*86/1920 = 86 pixels.
        layoutParams.height = ((metrics.heightPixels + AppUtils.getNavBarHeight(context))*86/1920);//header text occupies only +/- this part of the screen height
        ((LinearLayout)findViewById(R.id.container_header)).setLayoutParams(layoutParams);

        ((TextView)findViewById(R.id.txt_scroll_top_times)).setTextSize(metrics.widthPixels/44f * Constants.bufferSize / metrics.densityDpi*metrics.heightPixels/(float)metrics.widthPixels*9f/16f);

        ((TextView)findViewById(R.id.txt_scroll_top_times)).setText(headerText);
        ((TextView)findViewById(R.id.txt_scroll_top_times)).setTextColor(textColor);
    }
}
