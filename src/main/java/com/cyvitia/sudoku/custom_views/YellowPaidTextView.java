/*
 * Draws regular-weight custom-font text in a single pass with a drop shadow whose size comes from
 * the screen width, not from the view height. The shadow colour and display metrics are captured
 * when the view is built, and each draw reads them.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.cyvitia.sudoku.R;

public class YellowPaidTextView extends CustomFontTextView {

    private int shadowColor;
    private int gradientStart;
    private int gradientEnd;
    private DisplayMetrics screenMetrics;

    public YellowPaidTextView(Context context) {
        super(context);
        loadResources(context);
    }

    public YellowPaidTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources(context);
    }

    public YellowPaidTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources(context);
    }

    /**
     * screenMetrics must be set before onDraw runs; all three constructors call this, so it always
     * is.
     */
    private void loadResources(Context context){
        shadowColor = getResources().getColor(R.color.colorShadowYellow);

        screenMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // For a 1080 px wide screen, the radius is 1080/300=3, and the offset below is 1080/200=5
        // px. The cap of 25 applies to radii above 25.
        int shadowLayer = screenMetrics.widthPixels / 300;
        if (shadowLayer > 25) {
            shadowLayer = 25;
        }

        getPaint().setShadowLayer(shadowLayer, 0, screenMetrics.widthPixels / 200, shadowColor);
        // Removing any shader ensures that the text is painted in its plain colour under the
        // shadow.
        getPaint().setShader(null);

        super.onDraw(canvas);
    }
}
