package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.DayIconHelper;
import com.cyvitia.sudoku.helpers.ResourceIds;

/**
 * A list row with a day icon, top text and centre text. Its background button is exposed through
 * getBtnBG() so the caller can attach clicks.
 */
public class BestTimesDescriptionView extends RelativeLayout {

    /** The context. */
    private final Context context;
    
    /** The icon view. */
    private ImageView iconView;
    
    /** The bg button. */
    private ImageButton bgButton;
    
    /** The icon type. */
    private int iconType;
    
    /** The top text. */
    private String topText;
    
    /** The top text view. */
    private TextView topTextView;
    
    /** The label. */
    private String label;
    
    /** The centre text. */
    private String centreText;
    
    /** The centre text view. */
    private TextView centreTextView;
    
    /** The layout container. */
    private RelativeLayout layoutContainer;
    
    /** The screen width. */
    private int screenWidth;
    
    /** The screen height. */
    private int screenHeight;
    
    /** The density dpi. */
    private final int densityDpi;
	
	/**
	 * Instantiates a new best times description view.
	 *
	 * @param context the context
	 * @param label the label
	 * @param topText the top text
	 * @param centreText the centre text
	 * @param hideSeparator whether the bottom separator is hidden
	 * @param iconType the icon type
	 */
	public BestTimesDescriptionView(Context context, String label, String topText, String centreText, boolean hideSeparator, int iconType) {
		super(context);
		
		// These fields are stored before inflation because layoutViews() reads them at the end of
		// the constructor.
		this.iconType = iconType;
		this.label = label;
		this.topText = topText;
		this.centreText = centreText;
		
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "best_times_description_view"), this);
        
	    topTextView = ( TextView ) findViewById( R.id.txt_puzzle_top );
	    centreTextView = ( TextView ) findViewById( R.id.txt_puzzle_centre );
        bgButton = (ImageButton) findViewById( R.id.btn_puzzle_bg );
		layoutContainer = (RelativeLayout) findViewById( R.id.layout_container );
        
		// context must be set before layoutViews(), which uses it to resolve the icon.
		this.context = context;
        
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
 		densityDpi = displayMetrics.densityDpi;
		
		// The separator is only ever hidden here. It is visible unless the layout says otherwise.
		if ( hideSeparator ) {
			findViewById( R.id.container_element_bottom_separator ).setVisibility(View.GONE);
		}
		
		layoutViews();
	}
	
	/**
	 * Sizes the views and fills in their texts and icon.
	 */
	private void layoutViews() {
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
		// At 1080 wide the container is 270*37/36 = 277 and the background 270*375/360 = 281, so
		// the background is slightly taller.
		layoutParams.height = screenWidth / 4 * 37 / 36;
		layoutContainer.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams layoutParamsBg = (RelativeLayout.LayoutParams) bgButton.getLayoutParams();
		layoutParamsBg.height = screenWidth / 4 * 375 / 360;
		bgButton.setLayoutParams(layoutParamsBg);
		
		topTextView.setTextSize( (screenWidth / 13f * 9f / 16f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f );
		topTextView.setText(topText);
		
		// Centre text is width/13/4 * 1.6, scaled like the top text.
		centreTextView.setTextSize( (screenWidth / 13f / 4) * 16f / 10f * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f );
		centreTextView.setText(centreText);

        ImageView coinsIconView = (ImageView)findViewById(R.id.img_puzzle_icon);
        // iconType is passed unchanged to DayIconHelper to pick the drawable.
        coinsIconView.setImageDrawable(getResources().getDrawable(DayIconHelper.getDayIcon( context, iconType)));
	}
	
	/**
	 * Gets the background button.
	 *
	 * @return the background button
	 */
	public ImageButton getBtnBG() {
		return bgButton;
	}
}
