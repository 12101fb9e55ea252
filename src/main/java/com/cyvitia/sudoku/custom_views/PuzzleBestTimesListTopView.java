/*
 * Inflates the best-times list header and sizes its label and two background blocks in proportion
 * to screen width.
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

public class PuzzleBestTimesListTopView extends RelativeLayout
{
    private final TextView bestText;
    private final int screenWidth;
    private final int densityDpi;

    /**
	 * Instantiates a new puzzle best times list top view.
	 *
	 * @param context the context
	 */
	public PuzzleBestTimesListTopView(Context context)
	{
		super(context);
		
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
 		densityDpi = displayMetrics.densityDpi;
		
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "puzzle_best_times_list_top_view"), this);
        
        bestText = (TextView)this.findViewById(R.id.profile_best_text);
        RelativeLayout curPuzLayout = (RelativeLayout) findViewById( R.id.profile_best_bg );
        
        // Everything inside the cast is integer arithmetic, so each division truncates before the
        // conversion to float. A width of 1080 gives 1080/13 = 83, then 83/3 = 27, and the rest of
        // the chain truncates the same way.
        bestText.setTextSize( (float)(screenWidth / 13 / 3 * Constants.bufferSize / densityDpi * displayMetrics.heightPixels / displayMetrics.widthPixels * 9 / 16)   );
        LinearLayout.LayoutParams layoutParamsLayoutContainer = (LinearLayout.LayoutParams) curPuzLayout.getLayoutParams();
        // The cast needs profile_best_bg's parent to be a LinearLayout. A 1080-pixel width gives
        // 1080*82/1000 = 88 pixels, truncated.
        layoutParamsLayoutContainer.height = screenWidth * 82 / 1000;
        curPuzLayout.setLayoutParams(layoutParamsLayoutContainer);
        
        ViewGroup.LayoutParams layoutParams2 = findViewById( R.id.profile_best_bg_header ).getLayoutParams();
        // The header block is 56/1000 of the width: 60 pixels at 1080.
        layoutParams2.height = screenWidth * 56 / 1000;
        findViewById( R.id.profile_best_bg_header ).setLayoutParams(layoutParams2);
	}
}
