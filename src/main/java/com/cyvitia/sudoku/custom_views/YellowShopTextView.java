/*
 * Fills bold custom-font text with a vertical gradient and no shadow, in a single draw. Colours
 * are loaded from resources at construction, and the gradient line is recalculated from the view
 * height on each draw. Both gradient ends load the same resource colour, so the fill shows that
 * single colour.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class YellowShopTextView extends CustomFontBoldTextView{

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;

    public YellowShopTextView(Context context) {
        super(context);
        loadColors(context);
    }

    public YellowShopTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors(context);
    }

    public YellowShopTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors(context);
    }

    /**
     * Every constructor calls this, so both gradient colours exist before onDraw.
     */
    private void loadColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowShopYellow);
        gradientStart = getResources().getColor(R.color.colorLightYellow);
        gradientEnd = getResources().getColor(R.color.colorLightYellow);
    }

    @Override
    protected void onDraw(Canvas canvas) {




            // Any shadow layer left on the shared paint is removed so the text draws without one.
            getPaint().clearShadowLayer();

            float offset = (getHeight() - getTextSize()) / 2.0f + getTextSize() / 8.0f;

            // The gradient runs top to bottom, from height/4 to height-height/4; for height 80
            // that is y=20 to y=60, with CLAMP beyond.
            Shader textShader = new LinearGradient(0,
                    getHeight() / 4, 0, (getHeight() - (getHeight() / 4)), gradientStart, gradientEnd, Shader.TileMode.CLAMP);
            getPaint().setShader(textShader);


        // The shader stays on the paint after this call and is replaced by a new one on each
        // frame.
        super.onDraw(canvas);

    }
}
