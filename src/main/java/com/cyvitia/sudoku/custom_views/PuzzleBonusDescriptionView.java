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
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.helpers.ResourceIds;

/**
 * A bonus list row whose icon is loaded from a URL. Its background button is exposed through
 * getBtnBG().
 */
public class PuzzleBonusDescriptionView extends RelativeLayout {

    /** The context. */
    private final Context context;
    
    /** The icon view. */
    private ImageView iconView;
    
    /** The bg button. */
    private ImageButton bgButton;
    
    /** The image url. */
    private String imageUrl;
    
    /** The top text. */
    private String topText;
    
    /** The top text view. */
    private TextView topTextView;
    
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
	 * Instantiates a new puzzle bonus description view.
	 *
	 * @param context the context
	 * @param imageUrl the icon image url
	 * @param topText the top text
	 * @param hideCoins whether the coins holder is hidden
	 * @param centreText the centre text
	 * @param hideSeparator whether the bottom separator is hidden
	 */
	public PuzzleBonusDescriptionView(Context context, String imageUrl, String topText, boolean hideCoins, String centreText, boolean hideSeparator) {
		super(context);
		
		// These are stored before inflation because loadIcon() and layoutViews() read them later
		// in the constructor.
		this.imageUrl = imageUrl;
		this.topText = topText;
		this.centreText = centreText;
		
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "puzzle_bonus_description_view"), this);
        
	    topTextView = ( TextView ) findViewById( R.id.txt_puzzle_top );
	    centreTextView = ( TextView ) findViewById( R.id.txt_puzzle_centre );
        bgButton = (ImageButton) findViewById( R.id.btn_puzzle_bg );
		layoutContainer = (RelativeLayout) findViewById( R.id.layout_container );
        
		this.context = context;
		
        // iconView must be found before loadIcon() runs, because the loader draws into it.
        iconView = (ImageView) findViewById( R.id.img_puzzle_icon );
        
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
 		densityDpi = displayMetrics.densityDpi;
		
		if ( hideSeparator ) {
			findViewById( R.id.container_element_bottom_separator ).setVisibility(View.GONE);
		}
		
		// true hides the coins holder. Otherwise the centre text is recoloured, which requires
		// txt_puzzle_centre in this layout to be an OrangeBonusTextView, or the cast throws.
		if ( hideCoins ) {
			findViewById( R.id.img_coins_holder ).setVisibility(View.GONE);
		}
		else {
			((OrangeBonusTextView)centreTextView).setColorsToYellow(context);
		}
		
		loadIcon();
		
		layoutViews();
	}
	
	/**
	 * Sizes the views and fills in their texts.
	 */
	private void layoutViews() {
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
		layoutParams.height = screenWidth / 4 * 37 / 36;
		layoutContainer.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams layoutParamsBg = (RelativeLayout.LayoutParams) bgButton.getLayoutParams();
		// At 1080 wide the container is 277 and the background 281 px, the same as in
		// BestTimesDescriptionView.
		layoutParamsBg.height = screenWidth / 4 * 375 / 360;
		bgButton.setLayoutParams(layoutParamsBg);
		
		topTextView.setTextSize( (screenWidth / 13f * 9f / 16f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f );
		topTextView.setText(topText);
		
		// The centre text factor is 165/160 here, smaller than the 16/10 used by
		// BestTimesDescriptionView.
		centreTextView.setTextSize( (screenWidth / 13f / 4) * 165f / 160f * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f );
		centreTextView.setText(centreText);
	}
	
	/**
	 * Gets the background button.
	 *
	 * @return the background button
	 */
	public ImageButton getBtnBG() {
		return bgButton;
	}
	
	/**
	 * The first task only checks the cache. On a miss, a separate new task downloads the image
	 * into iconView.
	 */
	private void loadIcon() {
        ImageLoadTask imageLoader =  new ImageLoadTask(iconView, context, false);
        if(!imageLoader.showCachedImage(imageUrl))
			new ImageLoadTask(iconView, context, false).execute(imageUrl);
	}
}
