/*
 * Text view that fills its text with a vertical gradient from the top down to the text size, with
 * no shadow. At construction both colours come from one resource, so the fill starts solid;
 * setColorsToYellow switches them to a two-colour yellow pair.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class OrangeBonusTextView extends CustomFontTextView {

	private int shadowColor;
	private int gradientBegin;
	private int gradientEnd;

	public OrangeBonusTextView(Context context) {
		super(context);
		initColors(context);
	}

	public OrangeBonusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(context);
	}

	public OrangeBonusTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColors(context);
	}

	private void initColors(Context context) {
		shadowColor = getResources().getColor(R.color.colorBonusShadowOrange);
		gradientBegin = getResources().getColor(R.color.colorMenuDescriptionCentre);
		gradientEnd = getResources().getColor(R.color.colorMenuDescriptionCentre);
	}

	/**
	 * Only updates the fields. The new colours appear on the next onDraw, so a view already on
	 * screen needs a redraw triggered by the caller.
	 */
	public void setColorsToYellow(Context context) {
		gradientBegin = getResources().getColor(R.color.colorCalendarYellowGradientBegin);
		gradientEnd = getResources().getColor(R.color.colorCalendarYellowGradientEnd);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		getPaint().clearShadowLayer();
		// With text size 40, gradientBegin is at y 0 and gradientEnd at y 40, and CLAMP holds it
		// below that.
		getPaint().setShader(new LinearGradient(0.f, 0.f, 0.f, getTextSize(), gradientBegin, gradientEnd, Shader.TileMode.CLAMP));
		super.onDraw(canvas);
	}

}
