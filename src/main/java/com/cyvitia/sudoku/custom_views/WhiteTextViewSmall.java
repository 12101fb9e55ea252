/*
 * Draws a bold label in one shadowless pass. Its vertical gradient has an end point that depends
 * on the text size as well as the view height.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.cyvitia.sudoku.R;

public class WhiteTextViewSmall extends CustomFontBoldTextView{

    private int shadowColor;
    private int gradientStartColor;
    private int gradientEndColor;

    public WhiteTextViewSmall(Context context) {
        super(context);
        initColors(context);
    }

    public WhiteTextViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public WhiteTextViewSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
    }

    private void initColors(Context context) {
        shadowColor = getResources().getColor(R.color.colorShadowWhite);
        gradientStartColor = getResources().getColor(R.color.colorGradientWhiteStart);
        gradientEndColor = getResources().getColor(R.color.colorGradientWhiteEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float offset;
        Shader textShader;

        // Clears any shadow layer kept on the reused paint.
        getPaint().clearShadowLayer();
        // Half of the height left over after the text size. It is negative when the text size
        // exceeds the view height, which pushes the gradient end past the bottom.
        offset = (getHeight() - getTextSize()) / 2;

        // The gradient runs from height/8 to height minus height/8 minus that margin: height 80
        // with text size 40 gives an offset of 20 and y 10 to 50.
        textShader = new LinearGradient(0, getHeight()/8, 0, getHeight() - getHeight()/8 - offset, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        getPaint().setShader(textShader);

        super.onDraw(canvas);
    }
}
