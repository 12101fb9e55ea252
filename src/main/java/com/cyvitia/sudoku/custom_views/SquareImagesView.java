/*
 * Image view that draws its bitmap shrunk into a picture with rounded corners, a yellow inner
 * border and a red outer border, centred in the view. onDraw copies the drawable's bitmap, passes
 * it to createFramedBitmap with the view size, and draws the result centred. The framing step
 * scales the image to a fixed fraction of one view side and builds the borders around it. New
 * bitmaps are created on every draw.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvitia.sudoku.R;

public class SquareImagesView extends ImageView {

    private Context context;

    public SquareImagesView(Context context) {
        super(context);
        this.context = context;
    }

    public SquareImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SquareImagesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();

        // With no drawable, a zero size or no bitmap, onDraw returns without calling super, so
        // nothing at all is drawn.
        if(d == null){
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Only a BitmapDrawable is accepted; any other drawable type throws ClassCastException
        // here.
        Bitmap bitmap = ((BitmapDrawable)d).getBitmap();

        if (bitmap == null) {
            return;
        }

        // A mutable ARGB_8888 copy is made, leaving the drawable's own bitmap untouched.
        Bitmap alteredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        int measureWidth = getWidth();
        int measureHeight = getHeight();

        Bitmap framedBitmap = createFramedBitmap(alteredBitmap, measureWidth, measureHeight);

        // Centres the frame: a view 1080 wide with a frame 552 wide gives left = (1080 - 552) / 2
        // = 264.
        int left = (measureWidth - framedBitmap.getWidth()) / 2;
        int top = (measureHeight - framedBitmap.getHeight()) / 2;

        canvas.drawBitmap(framedBitmap, left, top, null);
    }

    public Bitmap createFramedBitmap(Bitmap sourceBitmap, int measureWidth, int measureHeight) {
        int leftTopMarginBorderYellow = getWidth() * 93 / 1080;
        int leftTopMarginImage = getHeight() * 98 / 1080;
        int heightFrame;
        int heightRedBorder;
        int heightYellowBorder;
        int heightBitmapImage;
        int widthBitmapImage;
        int widthYellowBorder;
        int widthRedBorder;
        int widthFrame;

        // An image taller than wide is fitted by view height; any other image, square included, is
        // fitted by view width. The fractions of that side are about 1020, 968, 944 and 936 out of
        // 1080, for frame, red border, yellow border and image.
        if (sourceBitmap.getHeight() > sourceBitmap.getWidth()) {
            heightFrame = (int) (0.9444444f * measureHeight);
            heightRedBorder = (int) (measureHeight * 0.8962963f);
            heightYellowBorder = (int) (measureHeight * 0.8740741f);
            heightBitmapImage = (int) (measureHeight * 0.8666667f);
            // The width keeps the source aspect ratio. A 400x800 source in a view 1080 high gives
            // 1080 * 0.5 * 0.8666667 = 468.
            widthBitmapImage = (int) ((float)measureHeight * sourceBitmap.getWidth() / sourceBitmap.getHeight() * 0.8666667f);
            // Adding each height margin to the image width gives every border the same thickness
            // on all sides. In that example the yellow, red and frame widths are about 476, 500
            // and 552.
            widthYellowBorder = heightYellowBorder - heightBitmapImage + widthBitmapImage;
            widthRedBorder = heightRedBorder - heightBitmapImage + widthBitmapImage;
            widthFrame = heightFrame - heightBitmapImage + widthBitmapImage;
        } else {
            widthFrame = (int) (0.9444444f * measureWidth);
            widthRedBorder = (int) (measureWidth * 0.8962963f);
            widthYellowBorder = (int) (measureWidth * 0.8740741f);
            widthBitmapImage = (int) (measureWidth * 0.8666667f);
            heightBitmapImage = (int) ((float)measureWidth / (float)sourceBitmap.getWidth() * (float)sourceBitmap.getHeight() * 0.8666667f);
            heightYellowBorder = widthYellowBorder - widthBitmapImage + heightBitmapImage;
            heightRedBorder = widthRedBorder - widthBitmapImage + heightBitmapImage;
            heightFrame = widthFrame - widthBitmapImage + heightBitmapImage;
        }

        Bitmap resizedSourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, widthBitmapImage, heightBitmapImage, false);
        Bitmap framedBitmap = Bitmap.createBitmap(widthFrame, heightFrame, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(framedBitmap);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        Paint framePaint = new Paint();
        // Each rectangle is centred by putting half its size difference from the frame on each
        // side; the integer division can drop half a pixel.
        RectF redBorderRect = new RectF(
                (widthFrame - widthRedBorder) / 2,
                (heightFrame - heightRedBorder) / 2,
                widthRedBorder + (widthFrame - widthRedBorder) / 2,
                heightRedBorder + (heightFrame - heightRedBorder) / 2);
        RectF yellowBorderRect = new RectF(
                (widthFrame - widthYellowBorder) / 2,
                (heightFrame - heightYellowBorder) / 2,
                widthYellowBorder + (widthFrame - widthYellowBorder) / 2,
                heightYellowBorder + (heightFrame - heightYellowBorder) / 2);
        RectF bitmapBorderRect = new RectF(
                (widthFrame - widthBitmapImage) / 2,
                (heightFrame - heightBitmapImage) / 2,
                (widthFrame - widthBitmapImage) / 2 + widthBitmapImage,
                (heightFrame - heightBitmapImage) / 2 + heightBitmapImage);

        // rounded mask; the image is drawn into it with SRC_IN, the borders behind it with DST_OVER
        canvas.drawRoundRect(bitmapBorderRect, measureWidth / 32, measureWidth / 32, framePaint);
        // SRC_IN keeps image pixels only where the rounded mask is opaque, which rounds the image
        // corners.
        framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resizedSourceBitmap, (widthFrame - widthBitmapImage) / 2, (heightFrame - heightBitmapImage) / 2, framePaint);
        // DST_OVER paints only behind what is already there, so yellow must come first. Drawn
        // second, the larger red rectangle sits behind the yellow and shows only as an outer ring.
        framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        framePaint.setColor(context.getResources().getColor(R.color.colorBorderYellow));
        // Corner radii use integer division of the view width: 1080 / 32 = 33 and 1080 / 30 = 36.
        canvas.drawRoundRect(yellowBorderRect, measureWidth / 32, measureWidth / 32, framePaint);
        framePaint.setColor(context.getResources().getColor(R.color.colorBorderRed));
        canvas.drawRoundRect(redBorderRect, measureWidth / 30, measureWidth / 30, framePaint);
        framePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        return framedBitmap;
    }

}
