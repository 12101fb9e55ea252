/*
 * Builds one shop row: icon, title, cost, a glow image and an optional background block and bottom
 * strip. The constructor inflates the layout, reads screen metrics and runs layoutViews, which
 * sets text sizes and a provisional row height. bind then fills the texts and picks one of three
 * bottom-text modes. It chooses a glow drawable and background weights from glowPosition,
 * recomputes the row height from the same index, sets the icon and splits width between the icon
 * and text containers. Two stored preferences change the outcome. A purchased no-ads flag removes
 * the background block and collapses the position-0 row. A video cost of zero or less hides and
 * collapses the position-1 row.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.cache.Constants;

public class ShopListElementView extends RelativeLayout {
   

	private final ImageView iconView;
	private final ImageView glowView;
    private final TextView titleText;
    private final WhiteDefaultTextViewCoast coastText;
    private boolean enabled;

    private final LinearLayout bottomContainer;
	private final RelativeLayout commonContainer;

    private final TextView bottomGreenText;
    private final TextView yellowTitleText;
    private final TextView bottomOrangeText;
	private final Context context;

    private final int screenWidth;
    private final int screenHeight;
    private final int density;
    
    
    public ShopListElementView(Context ctx) {
		super(ctx);

		// The application context is used for inflation, drawables and every preference lookup in
		// bind and the helpers.
		context = ctx.getApplicationContext();
		LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "shop_list_elementh"), this);

        iconView = (ImageView) findViewById(R.id.img_icon);
		glowView = (ImageView) findViewById(R.id.img_glow);
        titleText = (TextView) findViewById(R.id.txt_bye);
        yellowTitleText = (TextView) findViewById(R.id.txt_bye_yellow);
        bottomGreenText = (TextView) findViewById(R.id.txt_bye_bottom_green);
        bottomOrangeText = (TextView) findViewById(R.id.txt_bye_bottom_orange);
        coastText = (WhiteDefaultTextViewCoast) findViewById(R.id.txt_coast);
		commonContainer = (RelativeLayout) findViewById(R.id.common_container);
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.density = dm.densityDpi;

        layoutViews();

    }

    /**
     * Steps run in a fixed order. The text mode comes first, then setVisibility(VISIBLE) and the
     * glow switch (which may hide the row), then the height and icon, then the icon/text weights.
     * A later step can therefore override an earlier one.
     */
    public void bind(final String iconUrl, final String titleString, final String coastString, final int bottomTextType, final boolean hideBottomElement, final int glowPosition) {

		coastText.setText(coastString);

        titleText.setText(titleString);
        yellowTitleText.setText(titleString);

        // Mode 0 shows the plain white title and hides both bottom texts. Both preference branches
        // set the padding weight to 0.4, so the purchase flag does not change this mode.
        if (bottomTextType == 0) {


            if (!PreferencesStore.isNoAdsInappBought(context)) {

                findViewById(R.id.bottom_green_padding).setVisibility(VISIBLE);

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.bottom_green_padding).getLayoutParams();
                params2.weight = .4f;

                findViewById(R.id.bottom_green_padding).setLayoutParams(params2);
            } else {

                findViewById(R.id.bottom_green_padding).setVisibility(VISIBLE);

                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) findViewById(R.id.bottom_green_padding).getLayoutParams();
                params3.weight = .4f;
                findViewById(R.id.bottom_green_padding).setLayoutParams(params3);

            }


            titleText.setVisibility(View.VISIBLE);
            yellowTitleText.setVisibility(View.INVISIBLE);
            bottomGreenText.setVisibility(View.INVISIBLE);
            bottomOrangeText.setVisibility(View.INVISIBLE);


        }

        // Modes 1 and 2 swap to the yellow title with the orange (1) or green (2) bottom text and
        // widen the padding to 0.7. A type other than 0, 1 or 2 leaves whatever an earlier bind
        // set.
        if (bottomTextType == 1) {


            findViewById(R.id.bottom_green_padding).setVisibility(VISIBLE);

            titleText.setVisibility(View.INVISIBLE);
            yellowTitleText.setVisibility(View.VISIBLE);
            bottomGreenText.setVisibility(View.INVISIBLE);
            bottomOrangeText.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) findViewById(R.id.bottom_green_padding).getLayoutParams();
            params3.weight = .7f;

            findViewById(R.id.bottom_green_padding).setLayoutParams(params3);

        }

        if (bottomTextType == 2) {

            findViewById(R.id.bottom_green_padding).setVisibility(VISIBLE);

            titleText.setVisibility(View.INVISIBLE);
            yellowTitleText.setVisibility(View.VISIBLE);
            bottomGreenText.setVisibility(View.VISIBLE);
            bottomOrangeText.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.bottom_green_padding).getLayoutParams();
            params2.weight = .7f;

            findViewById(R.id.bottom_green_padding).setLayoutParams(params2);
        }


        // Resets visibility on every bind, so a row hidden by an earlier bind shows again unless
        // case 1 below hides it once more.
        setVisibility(View.VISIBLE);

        // Positions 1 to 7 use glow_shop_(position - 1), and position 0 uses glow_shop_7.
        // Positions 5, 6 and 7 pass background types 1, 2 and 3, and the rest pass 0. Any other
        // value keeps the previous glow and weights.
        switch (glowPosition) {
            case 0:
                glowView.setImageDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "glow_shop_7")));

                applyLayoutWeights(0);

                break;
            case 1:

                    glowView.setImageDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "glow_shop_0")));


                    // Same rule as updateContainerHeight(1): with a video cost of 0 or less this
                    // row is both hidden here and given zero height below.
                    if (PreferencesStore.getVideoCoast(context) <= 0) {
                        setVisibility(View.GONE);
                    }

                applyLayoutWeights(0);

                break;
            case 2:
                glowView.setImageDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "glow_shop_1")));

                applyLayoutWeights(0);

                break;
            case 3:
                glowView.setImageDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "glow_shop_2")));

                applyLayoutWeights(0);

                break;
            case 4:
                glowView.setImageDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "glow_shop_3")));

                applyLayoutWeights(0);

                break;
            case 5:
                glowView.setImageDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "glow_shop_4")));

                applyLayoutWeights(1);

                break;
            case 6:
                glowView.setImageDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "glow_shop_5")));

                applyLayoutWeights(2);

                break;
            case 7:
                glowView.setImageDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, "glow_shop_6")));

                applyLayoutWeights(3);


                break;

        }

        // Passing glowPosition means only position 0 (when no-ads is bought) and position 1 (when
        // video cost ≤ 0) collapse; every other position gets full height.
        updateContainerHeight(glowPosition);


		// iconUrl is resolved as a drawable resource name through ResourceIds, not fetched.
		iconView.setImageDrawable(context.getResources().getDrawable(ResourceIds.getDrawableId(context, iconUrl)));


        // Both splits total 847. Hiding the bottom strip gives the icon 360/847 ≈ 42.5% instead of
        // 320/847 ≈ 37.8%, so the text container absorbs the difference.
        if (hideBottomElement)    {

            bottomContainer.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.img_icon_container).getLayoutParams();
            params.weight = 360f;

            findViewById(R.id.img_icon_container).setLayoutParams(params);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.img_text_container).getLayoutParams();
            params2.weight = 487f;

            findViewById(R.id.img_text_container).setLayoutParams(params2);

        }
        else {

            bottomContainer.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.img_icon_container).getLayoutParams();
            params.weight = 320f;

            findViewById(R.id.img_icon_container).setLayoutParams(params);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.img_text_container).getLayoutParams();
            params2.weight = 527f;

            findViewById(R.id.img_text_container).setLayoutParams(params2);


        }
			
		
	}


    /**
     * Type 0, or any type once no-ads is bought, takes the else branch at the end. Types 1 to 3
     * show the background block and set its top, bottom and right weights; any other value changes
     * nothing.
     */
    private void applyLayoutWeights(int type)
    {



        if (type != 0 && !PreferencesStore.isNoAdsInappBought(context)) {

            float correctValue = 0f;
            int correctValue2 = 0;


            // extra weight correction for small screens that are not tall
            if (screenHeight + screenWidth < 2100 && (float) screenHeight / (float) screenWidth < 1.6f) {

                // Applies only to small, squat screens. 768x1024 gives a sum of 1792 < 2100 and a
                // ratio of 1.33 < 1.6, so it is corrected. 720x1280 has a ratio of 1.78 and is
                // not.
                correctValue = .8f;
                correctValue2 = 5;

            }

            if (type == 1) {


                findViewById(R.id.img_bg_container).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_no_ads_container).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_bye_bottom_container).setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.img_bg_container_bottom).getLayoutParams();
                // Bottom and top always sum to 196, so the correction moves 5 units from top to
                // bottom without changing the total.
                params.weight = (float) 46 + correctValue2;

                findViewById(R.id.img_bg_container_bottom).setLayoutParams(params);

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.img_bg_container_top).getLayoutParams();
                params2.weight = (float) 150 - correctValue2;

                findViewById(R.id.img_bg_container_top).setLayoutParams(params2);

                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) findViewById(R.id.img_bg_container_right).getLayoutParams();
                params3.weight = 12f + correctValue;


                findViewById(R.id.img_bg_container_right).setLayoutParams(params3);



            }

            // Type 2 drops the bottom text container and widens the padding to 0.7, overriding any
            // text-mode weight set earlier in bind.
            if (type == 2) {


                findViewById(R.id.img_bg_container).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_no_ads_container).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_bye_bottom_container).setVisibility(View.GONE);
                findViewById(R.id.bottom_green_padding).setVisibility(VISIBLE);

                LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) findViewById(R.id.bottom_green_padding).getLayoutParams();
                params3.weight = .7f;

                findViewById(R.id.bottom_green_padding).setLayoutParams(params3);



                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.img_bg_container_bottom).getLayoutParams();
                // Also sums to 196 (65 + 131), with more of the block given to the bottom than in
                // types 1 and 3.
                params.weight = (float) 65 + correctValue2;

                findViewById(R.id.img_bg_container_bottom).setLayoutParams(params);

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.img_bg_container_top).getLayoutParams();
                params2.weight = (float) 131 - correctValue2;

                findViewById(R.id.img_bg_container_top).setLayoutParams(params2);

                LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) findViewById(R.id.img_bg_container_right).getLayoutParams();
                params4.weight = 12f + correctValue;


                findViewById(R.id.img_bg_container_right).setLayoutParams(params4);




            }

            if (type == 3) {

                findViewById(R.id.img_bg_container).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_no_ads_container).setVisibility(View.VISIBLE);
                findViewById(R.id.txt_bye_bottom_container).setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.img_bg_container_bottom).getLayoutParams();
                params.weight = (float) 46 + correctValue2;

                findViewById(R.id.img_bg_container_bottom).setLayoutParams(params);

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.img_bg_container_top).getLayoutParams();
                params2.weight = (float) 150 - correctValue2;

                findViewById(R.id.img_bg_container_top).setLayoutParams(params2);

                LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) findViewById(R.id.img_bg_container_right).getLayoutParams();
                // Type 3 matches type 1 except for a narrower right weight, 9.15 instead of 12.
                params5.weight = 9.15f + correctValue;


                findViewById(R.id.img_bg_container_right).setLayoutParams(params5);


            }

        } else {

            // INVISIBLE keeps the block's space in the layout, while GONE removes the no-ads text
            // entirely.
            findViewById(R.id.img_bg_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.txt_no_ads_container).setVisibility(View.GONE);
            findViewById(R.id.txt_bye_bottom_container).setVisibility(View.VISIBLE);


        }

    }

	/**
	 * Public and callable again; it sets a provisional height using index 1 because the real
	 * position is only known in bind.
	 */
	public void layoutViews() {

        // Integer math: a 1080 px wide screen gives a strip 1080 * 5 / 720 = 7 px high.
        updateContainerHeight(1);

		RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
		containerParams.height = screenWidth * 5/720;
		bottomContainer.setLayoutParams(containerParams);
		
		//find txt_coast text size:
		coastText.setTextSize(screenWidth / 11 / 4 * Constants.bufferSize / density * screenHeight / screenWidth * 9 / 16);
		
		//find txt_bye text size:
		titleText.setTextSize(((float) screenWidth/15 / 2) * Constants.bufferSize / density * (float) screenHeight/screenWidth*9/16);
        // Same size as titleText, so switching between the white and yellow titles in bind does
        // not change the text size.
        yellowTitleText.setTextSize(((float) screenWidth/15 / 2) * Constants.bufferSize / density * (float) screenHeight/screenWidth*9/16);
        // The bottom texts use (height / width) * 5/18 instead of * 9/16, about half the title
        // size on the same screen.
        bottomGreenText.setTextSize(((float) screenWidth/15 / 2) * Constants.bufferSize / density * (float) screenHeight/screenWidth*5/(9*2));
        bottomOrangeText.setTextSize(((float) screenWidth/15 / 2) * Constants.bufferSize / density * (float) screenHeight/screenWidth*5/(9*2));

        TextView noAdsTextView = (TextView) findViewById(R.id.txt_no_ads);
        noAdsTextView.setTextSize(((float) screenWidth/15 / 2) * Constants.bufferSize / density * (float) screenHeight/screenWidth*5/(9*2));

        ImageView coinsImage = (ImageView) findViewById(R.id.btn_coins);
        // Negative padding of width / 30 at top and bottom, 36 px on a 1080 px wide screen.
        coinsImage.setPadding(0, -screenWidth/30, 0, -screenWidth/30);
	}


    /**
     * Index 1 collapses when the video cost is ≤ 0, and index 0 collapses when no-ads is bought.
     * Every other case gets width / 4 * 38 / 36, which is 285 px at 1080 px width.
     */
    private void updateContainerHeight(int index) {

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) commonContainer.getLayoutParams();

        if (index == 1 && PreferencesStore.getVideoCoast(context) <= 0 ) {

            containerParams.height = 0;


        } else if (index == 0 && PreferencesStore.isNoAdsInappBought(context)) {

            containerParams.height = 0;

        }

        else {
            containerParams.height = (screenWidth / 4) * 38 / 36;
        }

        commonContainer.setLayoutParams(containerParams);

    }


}
