/*
 * Draws the sudoku board in a SudokuBoardView with a SudokuSelectionView layered on top, turns
 * board touches into row and column calls to MainActivity.applyBoardAction, and toggles an image
 * over the grid. When width divided by height plus navigation bar exceeds 0.671, the board shrinks
 * to seven ninths and shifts right; otherwise it fills the width. The touch handler and both
 * update methods repeat this test, so their geometry agrees. Selection redraws are gated by a flag
 * that requestRedraw sets.
 */
package com.cyvitia.sudoku.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.model.GridCell;
import com.cyvitia.sudoku.custom_views.SudokuBoardView;
import com.cyvitia.sudoku.custom_views.SudokuSelectionView;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.cache.AppUtils;
import com.cyvitia.sudoku.helpers.PreferencesStore;

public class CardFrontFragment extends Fragment {

    GridLayout grid;
    ImageView frontImage;
    SudokuBoardView boardView;
    SudokuSelectionView selectionView;
    ImageView captureImage;

    GridCell[][] cells;
    Context context;
    private View frontView;
    private float cellScale;
    private int screenWidth;
    private int screenHeight;
    private int cellSize;
    private boolean highlightEnabled;
    private boolean wasShown = false;
    /**
     * Starts true so the first updateSelectionView draws; requestRedraw sets it again and that
     * method clears it.
     */
    private boolean needsRedraw = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Reusing frontView means setupViews runs once per fragment instance, even when the
        // fragment's view is recreated.
        if (frontView == null) {
            frontView = inflater.inflate(R.layout.fragment_card_front, container, false);
            setupViews(frontView);
        }
        return frontView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setupViews(View view){
        context = view.getContext();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer division: a 1080-pixel-wide screen gives 120-pixel cells, and any remainder is
        // dropped.
        cellSize = (metrics.widthPixels / 9);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // (widthPixels / 9) / 8 truncates twice in integer arithmetic, so 1080 gives 120 and then
        // 15 before the other factors apply.
        cellScale = (((metrics.widthPixels / 9) / 8) * Constants.bufferSize) / metrics.densityDpi;

        grid = view.findViewById(R.id.grid);
        boardView = new SudokuBoardView(context);
        selectionView = new SudokuSelectionView(context);

        boardView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touches count only once the tutorial is finished or switched off.
                if(PreferencesStore.getHelpStep(context) == Constants.TutorialStep.FINISH || PreferencesStore.getHelpStep(context) == Constants.TutorialStep.OFF) {
                    // A 1200 by 1600 screen with no navigation bar gives 0.75 and uses the shrunk
                    // grid; a 1080 by 1920 phone gives 0.5625 and uses full-width cells.
                    if (screenWidth / ((float) screenHeight + AppUtils.getNavBarHeight(context)) > 0.671F) {
                        // Halving then doubling rounds an odd cellSize down to even. For 120 the
                        // grid starts 120 pixels in, each cell is 120*7/9 = 93 pixels, and x from
                        // 120 to 957 maps in; x 300, y 200 gives row 2, column 1.
                        int startAt = (cellSize / 2) * 2;
                        if (event.getX() >= startAt && event.getX() <= startAt + ((cellSize * 7 / 9) * 9))
                            ((MainActivity) getActivity()).applyBoardAction((int) event.getY() / (cellSize * 7 / 9),
                                    ((int) event.getX() - startAt) / (cellSize * 7 / 9),
                                    false, false);
                    } else {
                        ((MainActivity) getActivity()).applyBoardAction((int) event.getY() / cellSize,
                                (int) event.getX() / cellSize,
                                false, false);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        ((RelativeLayout) view.findViewById(R.id.grid_image_container)).addView(boardView);
        ((RelativeLayout) view.findViewById(R.id.grid_image_container)).addView(selectionView);

        frontImage = view.findViewById(R.id.image);
        frontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap dismisses the image only when the tutorial is finished, off, or at
                // STEP2_2.
                if(PreferencesStore.getHelpStep(context) == Constants.TutorialStep.FINISH || PreferencesStore.getHelpStep(context) == Constants.TutorialStep.OFF || PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP2_2)
                frontImage.setVisibility(View.GONE);
            }
        });

        captureImage = view.findViewById(R.id.image_capture);

    }

    public ImageView getCaptureImage() {
        return captureImage;
    }

    public void showCard(String imageUri) {
        if (!isImageVisible()) {
            loadImage(imageUri);
        } else {
            hideImage();
        }
    }

    public boolean isImageVisible() {
        return frontImage.getVisibility() != View.GONE;
    }

    public void hideImage() {
        frontImage.setVisibility(View.GONE);
    }

    /**
     * Cache-first as on the back card: a cached image shows at once, otherwise a new task fetches
     * it, and exceptions are swallowed.
     */
    public void loadImage(String imageUri) {
        try {
            ImageLoadTask imageLoadTask = new ImageLoadTask(frontImage, getActivity(), false);
            if (!imageLoadTask.showCachedImage(imageUri)) {
                new ImageLoadTask(frontImage, getActivity(), false)
                        .execute(imageUri);
            }
        } catch (Exception e) {
        }
    }

    public GridLayout getGrid() {
        return grid;
    }

    public void updateSelectionView(GridCell[][] cells, boolean isComplete, boolean isShowWrongSelected, int[][] letters) {
        // In the wide layout the overlay gets seven ninths of the board height and a left offset
        // of two eighteenths of the width, 840 and 120 on a 1080-pixel screen, matching the touch
        // mapping.
        if (screenWidth / ((float) screenHeight + AppUtils.getNavBarHeight(context)) > 0.671F)
            selectionView.configure(screenWidth, ((cellSize * 9) * 7) / 9, (screenWidth / 18) * 2);
        else
            selectionView.configure(screenWidth, cellSize * 9, 0);

        selectionView.setLettersTable(cells);
        selectionView.setUpdateState(letters);
        selectionView.setIsShowWrongSelected(isShowWrongSelected);

        // Letters and state are always updated, but the overlay is redrawn only on the first call
        // after requestRedraw.
        if(needsRedraw) {
            needsRedraw = false;
            selectionView.postInvalidate();
        }
    }

    public void redrawIfNeeded() {
        // Posts a redraw only when clearHighlights reports a change.
        if (selectionView.clearHighlights()) {
            selectionView.postInvalidate();
        }
    }

    public void updateHighlights(int[][] letters) {
        selectionView.setUpdateState(letters);
        // invalidate, unlike postInvalidate, must be called on the UI thread.
        selectionView.invalidate();
    }

    public void updateBoardView(GridCell[][] cells, boolean isComplete, boolean isShowWrongSelected, int[][] letters) {
        if (screenWidth / ((float) screenHeight + AppUtils.getNavBarHeight(context)) > 0.671F)
            boardView.setupLayout(screenWidth, ((cellSize * 9) * 7) / 9, (screenWidth / 18) * 2);
        else
            boardView.setupLayout(screenWidth, cellSize * 9, 0);

        boardView.setLettersTable(cells);
        boardView.setIsShowWrongSelected(isShowWrongSelected);
        boardView.invalidate();
    }

    public SudokuBoardView getBoardView() {
        return boardView;
    }

    public void requestRedraw() {
        needsRedraw = true;
    }
}
