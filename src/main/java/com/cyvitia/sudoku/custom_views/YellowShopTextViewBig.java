/*
 * Draws bold custom-font text once, filled with a vertical gradient and with no shadow. Colours
 * are fetched from resources when the view is constructed. The gradient endpoints are recomputed
 * from the view height on every draw, so the fill scales with the view.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowShopTextViewBig extends CustomFontBoldTextView{

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowShopTextViewBig(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowShopTextViewBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowShopTextViewBig(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * Called by each constructor, so the gradient colours are ready before any draw.
     */
    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowShopYellowBig);
        gradientStart = getResources().getColor(R.color.colorGradientShopYellowStart);
        gradientEnd = getResources().getColor(R.color.colorGradientShopYellowEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {








            // Clears any shadow layer on the paint, so the text is drawn without a shadow.
            getPaint().clearShadowLayer();


            float offset = (getHeight() - getTextSize()) / 2.0f + getTextSize() / 8.0f;

            // The gradient runs downward, from gradientStart at y=height/4 to gradientEnd at
            // y=height-height/4; for height 120 that is y=30 to y=90, with the end colours held
            // beyond.
            Shader textShader = new LinearGradient(0,
                    getHeight() / 4, 0, (getHeight() - (getHeight() / 4)), gradientStart, gradientEnd, Shader.TileMode.CLAMP);
            getPaint().setShader(textShader);




        // The shader remains set on the paint after this call; the next draw replaces it with a
        // freshly built one.
        super.onDraw(canvas);

    }
}
