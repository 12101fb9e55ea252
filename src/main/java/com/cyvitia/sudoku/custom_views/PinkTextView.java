/*
 * Text view that paints its bold text with a vertical two-colour pink gradient and no shadow; the
 * colours are read from resources once, at construction.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class PinkTextView extends CustomFontBoldTextView {

	private int shadowColor;
	private int gradientBegin;
	private int gradientEnd;

	public PinkTextView(Context context) {
		super(context);
		initColors(context);
	}

	public PinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context);
	}

	public PinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors(context);
	}

	private void initColors(Context context) {
		shadowColor = getResources().getColor(R.color.colorShadowWhite2);
		gradientBegin = getResources().getColor(R.color.colorProfilePinkGradiendBegin);
		gradientEnd = getResources().getColor(R.color.colorProfilePinkGradiendEnd);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getPaint().clearShadowLayer();
		// Runs from three quarters of the height up to one eighth of it. At height 120,
		// gradientEnd holds at y 90 and below and gradientBegin at y 15 and above, blended in
		// between.
		getPaint().setShader(new LinearGradient(0.f, getHeight() - getHeight()/4, 0.f, getHeight()/8, gradientEnd, gradientBegin, Shader.TileMode.CLAMP));
		super.onDraw(canvas);
	}

}
