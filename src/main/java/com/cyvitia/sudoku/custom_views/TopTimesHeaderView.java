/*
 * Builds a header for a list of top times. It sizes the title text and three background strips
 * from the screen metrics in truncating int arithmetic, each scaled by the height-to-width ratio
 * times 9/16 or 9/160. When isFriend is true the main strip is made INVISIBLE, which still keeps
 * its space in the layout.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class TopTimesHeaderView extends RelativeLayout {

    private final int screenWidth;

    private final int densityDpi;

    public TopTimesHeaderView(Context context, boolean isFriend) {
        super(context);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.densityDpi = metrics.densityDpi;
        LayoutInflater.from(context).inflate(
                ResourceIds.getLayoutId(context, "dialog_tart_list_top_view"), this);

        final LinearLayout bg = (LinearLayout) findViewById(R.id.profile_best_bg);
        TextView txtTopTimes = (TextView) findViewById(R.id.txt_top_times);

        txtTopTimes.setTextSize(screenWidth / 13 / 4 * 5 / 4 * Constants.bufferSize / densityDpi * metrics.heightPixels / metrics.widthPixels * 9 / 16);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)bg.getLayoutParams();
        // On a 1080 x 1920 screen: 1080*78/1000 = 84, then *1920/1080 = 149, then *9/16 = 83 px.
        lp.height = screenWidth * 78 / 1000  * metrics.heightPixels / metrics.widthPixels * 9 / 16;
        bg.setLayoutParams(lp);

        if (isFriend)
            bg.setVisibility(INVISIBLE);

        ViewGroup.LayoutParams lp2 = findViewById(R.id.profile_best_bg_header).getLayoutParams();
        lp2.height = screenWidth * 40 / 1000 * metrics.heightPixels / metrics.widthPixels * 9 / 16;
        findViewById(R.id.profile_best_bg_header).setLayoutParams(lp2);

        ViewGroup.LayoutParams lp3 = findViewById(R.id.profile_best_bg_footer).getLayoutParams();
        lp3.height = screenWidth * 12 / 100 * metrics.heightPixels / metrics.widthPixels * 9/160;
        findViewById(R.id.profile_best_bg_footer).setLayoutParams(lp3);
    }
}
