/*
 * Renders bold custom-font text in two passes: first with a drop shadow and no shader, then with
 * no shadow and a vertical gradient fill. Colours are loaded from resources once per instance. The
 * shadow radius is a stepped value picked from the view height, and the gradient runs upward from
 * gradientEnd near the bottom to gradientStart near the top.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowGradientTextView extends CustomFontBoldTextView{

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowGradientTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowGradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * This is run from every constructor, so the fields are filled before any draw happens.
     */
    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhite2);
        gradientStart = getResources().getColor(R.color.colorProfileBlueGradiendBegin);
        gradientEnd = getResources().getColor(R.color.colorYellow);
    }

    @Override
    protected void onDraw(Canvas canvas) {



        // Picks one of three fixed radii. It is 8 when height/12 exceeds 4 (height 60 or more), 6
        // when height/8 exceeds 4 (height 40 to 59), and 4 otherwise. For example, height 59 gives
        // 59/12=4, which fails the first test, then 59/8=7, which gives 6.
        int shadowLayer = 4;
        if (getHeight() / 12 > shadowLayer) {
            shadowLayer = 8;
        } else if (getHeight() / 8 > shadowLayer) {
            shadowLayer = 6;
        }
        if (shadowLayer > 25) {
            shadowLayer = 25;
        }


        // The shadow is offset down by height/9, for example 9 px for height 81. Clearing the
        // shader gives this pass the plain text colour.
        getPaint().setShadowLayer(shadowLayer, 0, getHeight() / 9, shadowColor);
        getPaint().setShader(null);

        super.onDraw(canvas);

        // Cleared so that the gradient pass draws no shadow of its own.
        getPaint().clearShadowLayer();

        // The start point is at height-height/4 and the end point at height/8, so for height 80
        // the colour moves from gradientEnd at y=60 up to gradientStart at y=10.
        Shader textShader=new LinearGradient(0,
                getHeight() - getHeight() / 4, 0, getHeight() / 8,

                gradientEnd,
                gradientStart,
                Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
