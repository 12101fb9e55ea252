/*
 * Text view that draws its text twice per frame. The first pass uses the plain text colour with a
 * drop shadow; the second, shadowless pass is filled with a white vertical gradient and drawn over
 * it, so the shadow shows around the gradient text.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteCalendarTextView extends CustomFontTextView {

	private int shadowColor;
	private int gradientBegin;
	private int gradientEnd;

	public WhiteCalendarTextView(Context context) {
		super(context);
		initColors(context);
	}

	public WhiteCalendarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context);
	}

	public WhiteCalendarTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors(context);
	}

	private void initColors(Context context) {
		shadowColor = getResources().getColor(R.color.colorShadowCalendarWhite);
		gradientBegin = getResources().getColor(R.color.colorGradientWhiteStart);
		gradientEnd = getResources().getColor(R.color.colorGradientWhiteEnd);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// shade
		{
			// The shadow blur is height/10, kept within 4 to 25, and the shadow drops by
			// height*2/9. Height 90 gives radius 9 and offset 20.
			int radius = (getHeight() / 10 > 4) ? getHeight() / 10 : 4;
			radius = (radius <= 25) ? radius : 25;
			getPaint().setShadowLayer(radius, 0, getHeight() * 2 / 9, shadowColor);
			getPaint().setShader(null);
			super.onDraw(canvas);
		}
		// text
		{
			int baseline = (int) ((getHeight() - getTextSize()) / 2.f); // "shift" text to be vertically centered
			baseline += (getTextSize() * 7.0f / 9.0f); // additional 7/9 shift, because we use as baseline not the bottom of the character, but the baseline
			getPaint().clearShadowLayer();
			// The gradient spans the middle half of the height, y 22 to 68 for height 90, and is
			// clamped beyond that.
			getPaint().setShader(new LinearGradient(0.f, getHeight() / 4, 0.f, getHeight() - getHeight() / 4, gradientBegin, gradientEnd, Shader.TileMode.CLAMP));
			super.onDraw(canvas);
		}
	}



}
