/*
 * Paints bold custom-font text as a shadowed plain pass followed by a shadowless gradient pass on
 * top. Shadow and gradient colours are resolved from resources when the view is built. Every draw
 * derives the shadow radius, the shadow offset and the gradient endpoints from the current height.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowNoAdsTextView extends CustomFontBoldTextView{

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowNoAdsTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowNoAdsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowNoAdsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * All constructors invoke this, so the colour fields are ready before onDraw reads them.
     */
    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhite2);
        gradientStart = getResources().getColor(R.color.colorProfileBlueGradiendBegin);
        gradientEnd = getResources().getColor(R.color.colorYellowLow);
    }

    @Override
    protected void onDraw(Canvas canvas) {



        // The radius is height/8, clamped to the range 5..25. For example, height 24 gives 3,
        // which becomes 5, while height 160 gives 20.
        int shadowLayer = 5;
        if (getHeight() / 8 > shadowLayer) {
            shadowLayer = getHeight() / 8;
        }

        if (shadowLayer > 25) {
            shadowLayer = 25;
        }


        // The shadow drops by height/12, for example 10 px at height 120. Clearing the shader
        // keeps the first pass a solid colour.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 12, shadowColor);
        getPaint().setShader(null);

        super.onDraw(canvas);

        // Drops the shadow so that only the first pass shows it.
        getPaint().clearShadowLayer();

        // The gradient goes upward from gradientEnd at three quarters of the height to
        // gradientStart at one eighth, clamped outside; at height 120 that is y=90 to y=15.
        Shader textShader=new LinearGradient(0,
                getHeight() - getHeight() / 4, 0, getHeight() / 8,

                gradientEnd,
                gradientStart,
                Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
