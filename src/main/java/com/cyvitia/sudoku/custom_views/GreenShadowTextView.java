/*
 * Draws bold Lato text with a colorShadowBlue drop shadow. The blur radius and downward offset are
 * recomputed from the view height on each draw.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class GreenShadowTextView extends CustomFontBoldTextView {

    private int shadowColor;

    public GreenShadowTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public GreenShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public GreenShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowBlue);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int radius = 3;
        // The radius is height/12 using integer division, limited to the range 3 to 25. A 60 px
        // view gets 5 and a 36 px view gets 3.
        if (getHeight()/12 > 3) radius = getHeight()/12;
        if (radius > 25) radius = 25;

        // The offset is height/7 straight down, so 60 px gives 8. Clearing the shader draws the
        // text in its own plain color.
        getPaint().setShadowLayer(radius, 0, getHeight() / 7, shadowColor);
        getPaint().setShader(null);
        super.onDraw(canvas);

    }
}
