/*
 * Text view that fills its bold text with a vertical gradient whose two colours come from the same
 * white resource, so the fill is solid; any shadow is cleared before drawing.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteDefaultTextView extends CustomFontBoldTextView {

	private int shadowColor;
	private int gradientBegin;
	private int gradientEnd;

	public WhiteDefaultTextView(Context context) {
		super(context);
		initColors(context);
	}

	public WhiteDefaultTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context);
	}

	public WhiteDefaultTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors(context);
	}

	private void initColors(Context context) {
		shadowColor = getResources().getColor(R.color.colorShadowWhite);
		gradientBegin = getResources().getColor(R.color.colorGradientWhiteStart);
		gradientEnd = getResources().getColor(R.color.colorGradientWhiteStart);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// radius is height/6, kept within 4 to 25: height 18 gives 4, 60 gives 10 and 300 gives
		// 25.
		int radius = (getHeight()/6 > 4) ? getHeight()/6 : 4;
		radius = (radius <= 25) ? radius : 25;
		getPaint().clearShadowLayer();
		// The gradient spans height/4 to height - height/4, which is y 15 to 45 for height 60.
		getPaint().setShader(new LinearGradient(0.f, getHeight()/4, 0.f, getHeight() - getHeight()/4, gradientBegin, gradientEnd, Shader.TileMode.CLAMP));
		super.onDraw(canvas);
	}

}
