/*
 * Text view that draws its bold text in the plain text colour with a downward drop shadow scaled
 * from the view height.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class OrangeSplashTextView extends CustomFontBoldTextView {

	private int shadowColor;
	private int gradientBegin;
	private int gradientEnd;

	public OrangeSplashTextView(Context context) {
		super(context);
		initColors(context);
	}

	public OrangeSplashTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context);
	}

	public OrangeSplashTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors(context);
	}

	private void initColors(Context context) {
		shadowColor = getResources().getColor(R.color.colorShadowOrangeSplash);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The blur radius is height/12, kept within 3 to 25: height 60 gives 5, 24 gives 3 and 600
		// gives 25. The shadow drops by height/7, which is 8 px at height 60.
		int radius = (getHeight()/12 > 3) ? getHeight()/12 : 3;
		radius = (radius <= 25) ? radius : 25;
		getPaint().setShadowLayer(radius, 0, getHeight()/7, shadowColor);

		getPaint().setShader(null);
		super.onDraw(canvas);
	}

}
