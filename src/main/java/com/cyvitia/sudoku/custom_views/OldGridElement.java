/*
 * Grid cell view built from the grid_elementh_view layout: a letter in one text view and a
 * position label in another, over a background image. Each constructor inflates the layout into
 * itself and then looks up the three child views, so the setters work only after construction.
 * Text setters turn empty input into a one-space string and then call refresh. Row and column are
 * plain stored values for callers.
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

public class OldGridElement extends LinearLayout {

    private int row;
    private int col;
    private boolean highlighted;
    private ImageView backgroundImage;
    private TextView letterView;
    private TextView positionView;
    private boolean fieldSelected;
    private String defaultStyle = "gray_word";
    /**
     * Starts as the one-space text. emptyText is static, so it is already set when this instance
     * field is initialised.
     */
    private String letter = emptyText;
    private static String emptyText = " ";
    private boolean enabled = true;
    private boolean locked;

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public OldGridElement(Context context) {
        super(context);
        // The layout is resolved by name at runtime. Inflating with this as root attaches its
        // children here, which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "grid_elementh_view" ), this);
        backgroundImage = (ImageView) this.findViewById(R.id.background_image);
        letterView = (TextView) this.findViewById(R.id.text_letter);
        positionView = (TextView) this.findViewById(R.id.text_position);
        refresh();
    }

    public OldGridElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "grid_elementh_view" ), this);
        backgroundImage = (ImageView) this.findViewById(R.id.background_image);
        letterView = (TextView) this.findViewById(R.id.text_letter);
        positionView = (TextView) this.findViewById(R.id.text_position);
        refresh();
    }

    public OldGridElement(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "grid_elementh_view" ), this);
        backgroundImage = (ImageView) this.findViewById(R.id.background_image);
        letterView = (TextView) this.findViewById(R.id.text_letter);

        positionView = (TextView) this.findViewById(R.id.text_position);

        refresh();
    }

    public void setLetter(String letter){
        // Null or empty input becomes the single space, so both the field and the view always hold
        // at least one character.
        if(letter != null && letter.length() > 0){
            this.letter = letter;
            letterView.setText(letter);
        }
        else{
            this.letter = emptyText;
            letterView.setText(emptyText);
        }
        refresh();
    }

    public void setIsFieldSelected(boolean fieldSelected){
        this.fieldSelected = fieldSelected;
        refresh();
    }

    /**
     * The argument goes to setBackgroundColor, so it is read as a colour int, not as a drawable
     * id.
     */
    public void setBg(int imageId){
        backgroundImage.setBackgroundColor(imageId);
    }

    private void refresh(){
    }


    public void setPositionText(String text){
        // The string "0" is shown blank, like null and empty input: "0" gives a space, while "10"
        // is shown as is.
        if(text != null && text.length() > 0 && !text.equals("0")){
            positionView.setText(text);
        }
        else{
            positionView.setText(emptyText);
        }
        refresh();
    }

    /**
     * Sets the size of the position label only; setTextSize below sizes the letter.
     */
    public void setIndexTextSize(float size){
        positionView.setTextSize(size);
    }

    public void setTextSize(float size){
        letterView.setTextSize(size);
    }

    public void setTextColor(int color){
        letterView.setTextColor(color);
    }
}
