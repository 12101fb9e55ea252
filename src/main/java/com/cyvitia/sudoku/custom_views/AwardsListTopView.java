/*
 * Inflates the awards list header and sizes its container and two labels from the display metrics.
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
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class AwardsListTopView extends RelativeLayout
{
	public AwardsListTopView(Context context)
	{
		super(context);
		
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "awards_list_top"), this);
        
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// The cast needs container_header to be a LinearLayout in the inflated layout.
		LinearLayout headerAwsContainerPre = ((LinearLayout)findViewById( R.id.container_header ));
		ViewGroup.LayoutParams layoutParamsPre = headerAwsContainerPre.getLayoutParams();
		// The height is 150/1920 of the full height with the navigation bar added back: 1794 plus
		// a 126-pixel bar gives 1920, hence 150 pixels.
		layoutParamsPre.height = (dm.heightPixels + AppUtils.getNavBarHeight(context)) * 150 / 1920;
		((LinearLayout)findViewById( R.id.container_header )).setLayoutParams(layoutParamsPre);
		
		((TextView)findViewById( R.id.txt_scroll_awards )).setTextSize( (dm.widthPixels / 44f) * Constants.bufferSize / dm.densityDpi * dm.heightPixels / dm.widthPixels * 9f / 16f   );
		((TextView)findViewById( R.id.txt_scroll_progress )).setTextSize( (dm.widthPixels / 44f) * Constants.bufferSize / dm.densityDpi * dm.heightPixels / dm.widthPixels * 9f / 16f   );
	}
}
