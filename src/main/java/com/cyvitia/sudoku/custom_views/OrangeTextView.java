/*
 * Text view that fills its bold text with a vertical gradient whose two colours come from the same
 * resource, so the fill is one solid orange; any shadow is cleared before drawing.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class OrangeTextView extends CustomFontBoldTextView {

	private int shadowColor;
	private int gradientBegin;
	private int gradientEnd;

	public OrangeTextView(Context context) {
		super(context);
		initColors(context);
	}

	public OrangeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context);
	}

	public OrangeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors(context);
	}

	private void initColors(Context context) {
		shadowColor = getResources().getColor(R.color.colorShadowBlue);
		gradientBegin = getResources().getColor(R.color.colorGradientOrangeStart);
		gradientEnd = getResources().getColor(R.color.colorGradientOrangeStart);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// radius is height/8, kept within 5 to 25: height 24 gives 5, 120 gives 15 and 400 gives
		// 25.
		int radius = (getHeight()/8 > 5) ? getHeight()/8 : 5;
		radius = (radius <= 25) ? radius : 25;
		getPaint().clearShadowLayer();
		// The gradient spans y 0 to the text size and is clamped beyond that.
		getPaint().setShader(new LinearGradient(0.f, 0.f, 0.f, getTextSize(), gradientBegin, gradientEnd, Shader.TileMode.CLAMP));
		super.onDraw(canvas);
	}

}
