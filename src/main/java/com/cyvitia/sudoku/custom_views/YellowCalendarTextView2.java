/*
 * Draws bold custom-font text twice on each frame. The first pass has a drop shadow and no shader;
 * the second has the shadow cleared and a vertical two-colour gradient over the same glyphs.
 * Colours are read from resources once, at construction, and kept in fields. Shadow size and
 * gradient bounds are worked out again from the current view height on every draw.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowCalendarTextView2 extends CustomFontBoldTextView {

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowCalendarTextView2(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowCalendarTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowCalendarTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * Every constructor calls this after super, so all three colour fields are set before the
     * first onDraw.
     */
    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorCalendarYellowShadow);
        gradientStart = getResources().getColor(R.color.colorCalendarYellowGradientBegin);
        gradientEnd = getResources().getColor(R.color.colorCalendarYellowGradientEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {



        // The blur radius is height/6, with a floor of 4 and a cap of 25. Height 18 gives 3, so 4
        // is kept; height 60 gives 10; height 300 gives 50, which is capped to 25.
        int shadowLayer = 4;
        if (getHeight() / 6 > shadowLayer) {
            shadowLayer = getHeight() / 6;
        }
        if (shadowLayer > 25) {
            shadowLayer = 25;
        }


        // The shadow falls straight down by height/12 pixels. Removing the shader makes this pass
        // use the plain text colour under the shadow.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 12, shadowColor);
        getPaint().setShader(null);

        super.onDraw(canvas);

        // The shadow is cleared so that the gradient pass does not add a second shadow.
        getPaint().clearShadowLayer();

        // The gradient runs top to bottom, from a quarter to three quarters of the height; for
        // height 80 that is y=20 to y=60, and CLAMP holds the end colours beyond those lines.
        Shader textShader=new LinearGradient(0, getHeight() / 4, 0,
                getHeight() - getHeight() / 4,
                gradientStart,
                gradientEnd,
                Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        // The shader stays on the paint after this call; the next frame's setShader(null) removes
        // it before the shadow pass.
        super.onDraw(canvas);
    }
}
