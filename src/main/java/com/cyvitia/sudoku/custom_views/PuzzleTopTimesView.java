/*
 * Shows one top-times row with a puzzle icon, a time string and an average label followed by an
 * average value. The constructor stores its arguments, inflates the layout into this view, looks
 * up the child views, and reads the screen metrics. Only then does it call layoutViews. That
 * method sizes the container and the text from those metrics and fills in the text and the icon,
 * so it depends on every field being set first.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.ResourceIds;

public class PuzzleTopTimesView extends RelativeLayout {
    private int puzzleIconRes;
    private String timeText;
    private String averageText;

    private ImageView puzzleIcon;
    private TextView puzzleTop;
    private TextView puzzleCentre;
    private TextView puzzleCentreRight;
    private RelativeLayout container;

    private final Context context;
    private int screenWidth;
    private int screenHeight;
    private final int screenDensity;

    public PuzzleTopTimesView(Context context, int puzzleIconRes, String timeText, String averageText) {
        super(context);
        this.puzzleIconRes = puzzleIconRes;
        this.timeText = timeText;
        this.averageText = averageText;

        // Inflating with this as root attaches the children to this view, so the findViewById
        // lookups below must come after this call.
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context,"puzzle_top_times_description_view"), this);

        //connect text views to code
        puzzleIcon = (ImageView)findViewById(R.id.img_puzzle_icon);
        puzzleTop = (TextView)findViewById(R.id.txt_puzzle_top);
        puzzleCentre = (TextView)findViewById(R.id.txt_puzzle_centre);
        puzzleCentreRight = (TextView)findViewById(R.id.txt_puzzle_centre_right);
        container = (RelativeLayout)findViewById(R.id.layout_container);
        this.context = context;

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.screenDensity = metrics.densityDpi;

        // Kept last because layoutViews reads the views, the context and the metrics assigned
        // above.
        layoutViews();
    }



    private void layoutViews() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The height uses integer arithmetic from left to right: for a width of 1080, 1080/4=270,
        // 270*43=11610, and 11610/36=322, which drops the half.
        layoutParams.height = (screenWidth / 4) * 43 / 36;
        container.setLayoutParams(layoutParams);


        // The float is taken as sp. It grows with width, is divided by density dpi, and is scaled
        // by height/width*9/16, so on a 9:16 screen the aspect part equals 1.
        puzzleTop.setTextSize(screenWidth / 13f * 9f / 16f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth*9f/16f);
        puzzleTop.setText(timeText);

        puzzleCentre.setTextSize(screenWidth / 13f/4f * 165f / 160f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth * 9f / 16f);
        puzzleCentre.setText(context.getString(R.string.tt_average) + " ");

        // Uses the same size as the average label so the two texts read as one line.
        puzzleCentreRight.setTextSize(screenWidth / 13f/4f * 165f / 160f * Constants.bufferSize / screenDensity*screenHeight/(float)screenWidth * 9f / 16f);
        puzzleCentreRight.setText(averageText);

        // A resource id of 0 means no icon, and the layout's own image is left as it is.
        if (puzzleIconRes != 0) {
            puzzleIcon.setImageResource(puzzleIconRes);
        }
    }
}
