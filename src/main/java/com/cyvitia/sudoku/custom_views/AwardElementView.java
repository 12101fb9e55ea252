/*
 * Builds one row of the awards list from an inflated layout, sizes it to the screen, and shows one
 * of three states on its right side: a coins text, a rate button with coins, or the got image. The
 * constructor finds the child views and stores display metrics in fields that bind reuses for text
 * sizing. bind chooses the state. After the store page is opened, the rate button's click handler
 * can switch the row to the got state by itself. Any exception in the constructor, in bind or in
 * the delayed check is caught and dropped, so the row stays as far as it got.
 */
package com.cyvitia.sudoku.custom_views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.AwardsActivity;
import com.cyvitia.sudoku.activities.SplashActivity;
import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class AwardElementView extends RelativeLayout {
	
    /**
     * Used for preference lookups, for launching the store page and for the AwardsActivity call in
     * the delayed check.
     */
    private final Activity activity;
    private int screenWidth;
    private int screenHeight;
    private int densityDpi;
    /**
     * Set in the constructor and scaled down by bind for long titles, so the constructor must have
     * reached that step first.
     */
    private float baseTextSize;
    RelativeLayout container;
    ImageView imgLeft;
    ImageView imgLeftOff;
    TextView titleText;
    TextView descriptionText;
    TextView coinsText;
    TextView buttonRateText;
    TextView buttonCoinsText;
    ImageButton rateButton;
    /**
     * The three right-side backgrounds pair with the three containers below. Each state shows one
     * of each and hides the other two.
     */
    ImageView rightBgImg;
    ImageView rightBgTxt;
    ImageView rightBgBtn;
    RelativeLayout rightImgContainer;
    RelativeLayout rightImgTxtContainer;
    RelativeLayout rightImgTxtBtnContainer;
    
    public AwardElementView(Activity activity) {
        super(activity);

        this.activity = activity;

        try {
            // If inflation or any lookup below fails, the catch leaves the later fields null. bind
            // then fails on its first use of them, and its own catch drops the call.
            LayoutInflater.from(activity).inflate(ResourceIds.getLayoutId(activity, "awards_element_view"), this);

            container = (RelativeLayout) findViewById( R.id.container_element );
            
            imgLeft = (ImageView) findViewById( R.id.img_left );
            imgLeftOff = (ImageView) findViewById( R.id.img_left_off );
            titleText = (TextView) findViewById( R.id.txt_element_title );
            descriptionText = (TextView) findViewById( R.id.txt_element_description );
            rateButton = (ImageButton) findViewById( R.id.btn_rate );
            rightBgImg = (ImageView) findViewById( R.id.right_bg_img );
            rightBgTxt = (ImageView) findViewById( R.id.right_bg_txt );
            rightBgBtn = (ImageView) findViewById( R.id.right_bg_btn );
            rightImgContainer = (RelativeLayout) findViewById( R.id.container_right_img );
            rightImgTxtContainer = (RelativeLayout) findViewById( R.id.container_right_img_txt );
            rightImgTxtBtnContainer = (RelativeLayout) findViewById( R.id.container_right_img_txt_btn );
            
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            densityDpi = dm.densityDpi;
            
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // Row height follows width at 300/1080: a 1080-pixel-wide screen gives 300 pixels, and
            // a 720-pixel one gives 200.
            layoutParams.height = screenWidth * 300 / 1080;
            container.setLayoutParams(layoutParams);
            
            // The width terms cancel, so the size follows screen height: about heightPixels / 33 *
            // 9/16 * bufferSize / densityDpi. A 1920-pixel-high screen gives roughly 32.7 *
            // bufferSize / densityDpi.
            baseTextSize = screenWidth / 33f * Constants.bufferSize / densityDpi * dm.heightPixels / dm.widthPixels * 9f / 16f;
            titleText.setTextSize( baseTextSize  );
            
            descriptionText.setTextSize( (screenWidth / 45f) * Constants.bufferSize / densityDpi * dm.heightPixels / dm.widthPixels * 9f / 16f   );
            
            rateButton.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View view) {
 					// Award 1 is the rate award here. Once it is got, clicks do nothing.
 					if ( !PreferencesStore.isAwardGot( activity, 1 ) ) {
 						activity.startActivity(    
 				                new Intent(Intent.ACTION_VIEW,
 				                Uri.parse("market://details?id=com.cyvitia.sudoku")));
 						// Lets the sound player know an external activity has been launched.
 						SudokuApplication.getSoundPlayer().onExternalActivityStarted();
 						// Created on the click's thread, the main thread, so the delayed check
 						// runs there and can touch the views.
 						Handler handler = new Handler();
 						// Re-check after a delay and show the award as got if it is still pending
 						handler.postDelayed(new Runnable() { public void run() {

 							try{
 			 					// Checked again because the award may have been marked got during
 			 					// the 2000 ms wait. The cast needs the host to be an
 			 					// AwardsActivity; otherwise the exception is swallowed and the row
 			 					// keeps its state.
 			 					if ( !PreferencesStore.isAwardGot( activity, 1 ) ) {
 			 						((AwardsActivity)activity).setRateUsPending();
 			 						SplashActivity.markAchievementUnlocked(activity, 1);
 									
 									// Same visibilities as bind's got branch, so the row looks got
 									// without being bound again.
 									imgLeft.setVisibility(View.VISIBLE);
 									imgLeftOff.setVisibility(View.INVISIBLE);
 									rightImgContainer.setVisibility(View.VISIBLE);
 									rightImgTxtContainer.setVisibility(View.INVISIBLE);
 									rightImgTxtBtnContainer.setVisibility(View.INVISIBLE);
 									
 									rightBgImg.setVisibility(View.VISIBLE);
 									rightBgTxt.setVisibility(View.INVISIBLE);
 									rightBgBtn.setVisibility(View.INVISIBLE);
 			 					}
 							}
 							catch ( Exception e ) {}
 							
 				        }}, 2000);
					}
 				}
 			});
            
        } catch (Exception e) {
        }
    }
    
    /**
     * isGot picks the state, and isRateAward matters only when the award is not got. A null title
     * throws, the exception is caught, and nothing after it is applied.
     */
    public void bind(String title, String description, boolean hideSeparator, String coins, boolean isRateAward, boolean isGot) {
            try {
                titleText.setText(title);
                // Long titles shrink: more than 22 characters uses 2/3 of baseTextSize, and 16 to
                // 22 uses 4/5, so an 18-character title gets 0.8 times the base.
                if ( title.length() > 22 ) {
                	titleText.setTextSize( baseTextSize * 2 / 3  );
                }
                else if (  title.length() > 15 ) {
                	titleText.setTextSize( baseTextSize * 4 / 5 );
                }
                else {
                	titleText.setTextSize( baseTextSize );
                }
                descriptionText.setText(description);

                // Only ever hides. A later bind with false does not show the separator again.
                if (hideSeparator)
                    findViewById(R.id.container_element_bottom_separator).setVisibility(INVISIBLE);
                
                
                // Every branch sets all eight visibilities, so a row bound again from another
                // state carries nothing over.
                if ( !isGot ) {
                	imgLeft.setVisibility(INVISIBLE);
					imgLeftOff.setVisibility(View.VISIBLE);
                    
                	if ( isRateAward ) {
                		
                		// The button texts are looked up only when a pending rate award is bound,
                		// and the coins go on the button.
                		buttonRateText = (TextView) findViewById(R.id.txt_btn_rate);
                		// As with the title, the widths cancel, so the size follows screen height
                		// divided by 44.
                		buttonRateText.setTextSize( (screenWidth / 44f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
                		buttonCoinsText = (TextView) findViewById(R.id.txt_btn_coins_count);
                		buttonCoinsText.setTextSize( (screenWidth / 44f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
                		
                		buttonRateText.setText(activity.getString(R.string.rate));
                    	buttonCoinsText.setText( coins );
                		
						rightImgContainer.setVisibility(View.INVISIBLE);
						rightImgTxtContainer.setVisibility(View.INVISIBLE);
						rightImgTxtBtnContainer.setVisibility(View.VISIBLE);
						rightBgImg.setVisibility(View.INVISIBLE);
						rightBgTxt.setVisibility(View.INVISIBLE);
						rightBgBtn.setVisibility(View.VISIBLE);
						
                	}
                	else {
                		
                		// Pending awards that are not the rate award show their coins in the text
                		// container instead of on a button.
                		coinsText = (TextView) findViewById(R.id.txt_txt_coins_count);
                		coinsText.setTextSize( (screenWidth / 44f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
                		
                		coinsText.setText( coins );
                		
						rightImgContainer.setVisibility(View.INVISIBLE);
						rightImgTxtContainer.setVisibility(View.VISIBLE);
						rightImgTxtBtnContainer.setVisibility(View.INVISIBLE);
						rightBgImg.setVisibility(View.INVISIBLE);
						rightBgTxt.setVisibility(View.VISIBLE);
						rightBgBtn.setVisibility(View.INVISIBLE);
						
                	}
                }
                else {
                	
                	// Got awards show the lit left icon and the image-only right side, so no coins
                	// are shown.
                	imgLeft.setVisibility(View.VISIBLE);
					imgLeftOff.setVisibility(View.INVISIBLE);
                    
					rightImgContainer.setVisibility(View.VISIBLE);
					rightImgTxtContainer.setVisibility(View.INVISIBLE);
					rightImgTxtBtnContainer.setVisibility(View.INVISIBLE);
					rightBgImg.setVisibility(View.VISIBLE);
					rightBgTxt.setVisibility(View.INVISIBLE);
					rightBgBtn.setVisibility(View.INVISIBLE);
                }
            } catch (Exception localException) {
            }
    }
}
