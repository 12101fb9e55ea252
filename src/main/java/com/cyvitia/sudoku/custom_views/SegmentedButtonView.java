/*
 * Inflates a layout with four direction buttons and wires each one so that a click calls the given
 * board's applyMove with a fixed code: 0 for left, 1 for right, 2 for top and 3 for bottom. The
 * click sounds are turned off. enableButtons() and disableButtons() switch all four buttons
 * together.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.helpers.PuzzleBoard;
import com.cyvitia.sudoku.helpers.ResourceIds;

/**
 * Segmented button with left, right, top and bottom buttons that pass a direction to the board.
 */
public class SegmentedButtonView extends RelativeLayout {
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton topButton;
    private ImageButton bottomButton;

    /**
     * The board is final so that the anonymous click listeners can capture it. Every press goes
     * straight to that one board instance.
     */
    public SegmentedButtonView(Context context, final PuzzleBoard board) {
        super(context);

        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "circle_segmented_button"), this);

        leftButton = (ImageButton) this.findViewById(R.id.btn_left);
        rightButton = (ImageButton) this.findViewById(R.id.btn_right);
        topButton = (ImageButton) this.findViewById(R.id.btn_top);
        bottomButton = (ImageButton) this.findViewById(R.id.btn_bottom);

        // Turns off the click sound so that a press triggers the move and nothing else.
        leftButton.setSoundEffectsEnabled(false);
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                board.applyMove(0);
            }
        });

        rightButton.setSoundEffectsEnabled(false);
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                board.applyMove(1);
            }
        });

        bottomButton.setSoundEffectsEnabled(false);
        bottomButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                board.applyMove(3);
            }
        });

        topButton.setSoundEffectsEnabled(false);
        topButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                board.applyMove(2);
            }
        });
    }

    /**
     * Turns all four buttons back on together, so that clicks reach applyMove again.
     */
    public void enableButtons() {
        leftButton.setEnabled(true);
        rightButton.setEnabled(true);
        topButton.setEnabled(true);
        bottomButton.setEnabled(true);
    }

    /**
     * A disabled button ignores clicks, so no moves reach the board until enableButtons() is
     * called.
     */
    public void disableButtons() {
        leftButton.setEnabled(false);
        rightButton.setEnabled(false);
        topButton.setEnabled(false);
        bottomButton.setEnabled(false);
    }
}
