/*
 * Draws bold Lato text with a drop shadow in the colorShadowBlue resource color. The shadow's blur
 * and downward offset are recomputed from the view height on every draw, so they follow the view's
 * size.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class BlueShadowTextView extends CustomFontBoldTextView {

    private int shadowColor;

    public BlueShadowTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public BlueShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public BlueShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowBlue);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int radius = 3;
        // The radius is height/12 using integer division, held between 3 and 25. A height of 30
        // gives 3, 120 gives 10 and 400 gives 25.
        if (getHeight()/12 > 3) radius = getHeight()/12;
        if (radius > 25) radius = 25;

        // The offset is height/7 straight down, so 120 px gives 17. Clearing the shader draws the
        // text in its plain color.
        getPaint().setShadowLayer(radius, 0, getHeight() / 7, shadowColor);
        getPaint().setShader(null);
        super.onDraw(canvas);

    }
}
