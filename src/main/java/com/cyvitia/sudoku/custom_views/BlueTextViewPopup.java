/*
 * Draws Lato-Bold text, sized from the screen by CustomFontTextView, with a colorShadowBluePopup
 * drop shadow whose blur and offset follow the view height.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class BlueTextViewPopup extends CustomFontTextView {

    private int shadowColor, gradientStartColor, gradientEndColor;

    public BlueTextViewPopup(Context context) {
        super(context);
        loadColors(context);
    }

    public BlueTextViewPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public BlueTextViewPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowBluePopup);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int radius = 3;
        // The radius is height/12 using integer division, clamped to the range 3 to 25.
        if (getHeight()/12 > 3) radius = getHeight()/12;
        if (radius > 25) radius = 25;

        // The offset is also height/12, so for heights 48 to 311 it equals the radius. For
        // example, 96 px gives 8 and 8.
        getPaint().setShadowLayer(radius, 0, getHeight() / 12, shadowColor);
        getPaint().setShader(null);
        super.onDraw(canvas);

    }
}
