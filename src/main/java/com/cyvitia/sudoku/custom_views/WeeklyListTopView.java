/*
 * Builds the weekly leaderboard header from inflated layout. It sets both title text sizes from
 * the screen metrics and gives the background strip and its header strip heights that are fixed
 * fractions of the screen width.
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

public class WeeklyListTopView extends RelativeLayout {
    private final int screenWidth;
    private final int screenDensity;

    public WeeklyListTopView(Context context) {
        super(context);

        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenDensity = metrics.densityDpi;

        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"weekly_list_top_view"), this);

        // The text sizes begin with integer division, so a width of 1080 gives 1080/15=72 and then
        // 72/3=24 before the remaining factors are applied.
        LinearLayout container = (LinearLayout)findViewById(R.id.profile_best_bg);
        ((TextView)findViewById(R.id.txt_weekly_leaderboards)).setTextSize(screenWidth/15/3 * Constants.bufferSize / screenDensity*metrics.heightPixels/metrics.widthPixels*9/16);
        ((TextView)findViewById(R.id.txt_weekly_puzzles)).setTextSize(screenWidth/15/3 * Constants.bufferSize / screenDensity*metrics.heightPixels/metrics.widthPixels*9/16);

        // The cast requires the container's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        // 8.2% of the width, using integers: 1080*82/1000 = 88 pixels.
        layoutParams.height = screenWidth*82/1000;
        container.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = findViewById(R.id.profile_best_bg_header).getLayoutParams();
        // 5.6% of the width: 1080*56/1000 = 60 pixels.
        layoutParams2.height = screenWidth*56/1000;
        findViewById(R.id.profile_best_bg_header).setLayoutParams(layoutParams2);
    }
}
