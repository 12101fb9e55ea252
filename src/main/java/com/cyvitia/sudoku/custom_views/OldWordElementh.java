/*
 * Word tile view whose background colour, text colour and text are set by the six-argument
 * constructor and changed later through updateContent. Only that constructor inflates
 * word_elementh_view and looks up the background image and text view. The three standard
 * constructors do neither, so those fields stay null until the setters supply views.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class OldWordElementh extends LinearLayout {

    private int wordNumber;
    private ImageView bgImage;

    private TextView letterText;

    public int getWordNumber() {
        return wordNumber;
    }
    public void setWordNumber(int wordNumber) {
        this.wordNumber = wordNumber;
    }

    /**
     * bgColor and tColor are Integer and are unboxed when applied, so a null colour throws
     * NullPointerException.
     */
    public OldWordElementh(Context context, int textColor, int backgroundColor, Integer bgColor, Integer tColor, String text) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "word_elementh_view" ), this);
        bgImage = (ImageView) this.findViewById(R.id.background_image_word);
        bgImage.setBackgroundColor(bgColor);

        letterText = (TextView) this.findViewById(R.id.text_letter_word);

        letterText.setTextColor(tColor);
        letterText.setText(text);

    }

    public void updateContent(Integer bgColor, Integer tColor, String text) {
        bgImage.setBackgroundColor(bgColor);

        letterText.setTextColor(tColor);
        letterText.setText(text);
        invalidate();
    }

    public TextView getLetterText() {
        return letterText;
    }

    /**
     * Replaces only the reference used by setTextSize and updateContent; the view inside the
     * layout is not swapped.
     */
    public void setLetterText(TextView letterText) {
        this.letterText = letterText;
    }

    public ImageView getBgImage() {
        return bgImage;
    }

    public void setBgImage(ImageView bgImage) {
        this.bgImage = bgImage;
    }

    /**
     * No layout is inflated here, so setTextSize, setBgImageSize and updateContent throw
     * NullPointerException until views are supplied.
     */
    public OldWordElementh(Context context) {
        super(context);
    }
    public OldWordElementh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public OldWordElementh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextSize(float size){
        letterText.setTextSize(size);
    }

    /**
     * Sets minimum and maximum to the same value in both dimensions, asking for a square of that
     * size.
     */
    public void setBgImageSize(int size){
        bgImage.setMaxWidth(size);
        bgImage.setMinimumWidth(size);
        bgImage.setMaxHeight(size);
        bgImage.setMinimumHeight(size);
    }
}
