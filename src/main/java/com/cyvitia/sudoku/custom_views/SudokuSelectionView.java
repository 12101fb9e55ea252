/*
 * Draws a 9 by 9 field of highlight tiles over the sudoku grid and animates it by redrawing itself
 * every frame while any cell is lit. The caller owns two arrays that the view keeps by reference:
 * GridCell entries decide which cells may get a tile, and int states from 1 to 9 pick which of
 * five drawables is drawn. configure must run first to set the sizes and load the drawables, then
 * setLettersTable and setUpdateState supply the arrays. onDraw turns each state into a tile
 * rectangle, reading the stored tutorial step to choose the tile order and the tile size.
 * clearHighlights writes zeros into the shared state so that the animation stops.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.FontCache;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.model.GridCell;

/**
 * Draws the animated highlight tiles over the sudoku grid cells.
 */
public class SudokuSelectionView extends View
{
    /**
     * Caller's cells, indexed [i][j] with i as the column and j as the row; a cell needs a
     * non-null entry here to get a tile.
     */
    private GridCell[][] letters;
    /**
     * Counts onDraw calls, including frames that draw nothing.
     */
    private int framesCount = 0;
    private Context context;
    private Paint textPainter, numberPainter;
    /**
     * Shared with the caller: 0 draws nothing, 1 to 9 choose a tile, and any positive value keeps
     * the frame loop running.
     */
    private int[][] state;
    /**
     * Set only by configure; height is the grid side, and every tile position is derived from
     * height / 9.
     */
    private int width, height;
    /**
     * Null until configure runs, which loads them from the square_light1 to square_light5
     * drawables.
     */
    private Drawable tile4, tile3, tile2, tile1, tile0;
    /**
     * Passed to each non-null cell's getGradientTopColor on every frame.
     */
    private boolean isRed = false;

    public SudokuSelectionView(Context context)
    {
        super(context);
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        this.setWillNotDraw(false);

        this.context = context;
    }

    /**
     * Does not invalidate, so the new flag takes effect on the next frame that is drawn.
     */
    public void setIsShowWrongSelected(boolean isRed)
    {
        this.isRed = isRed;
    }

    /**
     * Must run before the first draw with a non-null state, because it sets the sizes and loads
     * the tile drawables that onDraw uses. The stored height is one pixel less than the one passed
     * in.
     */
    public void configure(int width, int height, int padding)
    {
        // Example: a height of 900 is stored as 899, giving a cell size of 899 / 9 = 99 pixels in
        // onDraw.
        this.height = height - 1;
        this.width = width;
        // Added to the left and right edges of every tile, so it shifts tiles sideways only.
        this.padding = padding;

        // Both text sizes below scale with the width left after padding on each side.
        textPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPainter.setTypeface(FontCache.getTypeface(context, "Text-Medium"));

        // Example: width 1080 and padding 0 give 1080 / 13 / 8 * 2 * 23 / 22, about 21.7 pixels.
        textPainter.setTextSize((width - 2 * padding) / 13.0f / 8.0f * 2.0f * 23.0f / 22.0f);

        // Centred alignment means a drawn number's x coordinate would be its middle, not its left
        // edge.
        numberPainter = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Example: width 1080 and padding 0 give 1080 / 13 / 8 * 6 * 52 / 59, about 54.9 pixels.
        numberPainter.setTextSize((width - 2 * padding) / 13.0f / 8.0f * 6.0f * 52.0f / 59.0f);
        numberPainter.setTextAlign(Paint.Align.CENTER);
        numberPainter.setTypeface(FontCache.getTypeface(context, "Display-Black"));

        // Field suffixes run one below the resource suffixes: tile4 holds square_light5 and tile0
        // holds square_light1.
        tile4 = getResources().getDrawable(ResourceIds.getDrawableId(context, "square_light5"));
        tile3 = getResources().getDrawable(ResourceIds.getDrawableId(context, "square_light4"));
        tile2 = getResources().getDrawable(ResourceIds.getDrawableId(context, "square_light3"));
        tile1 = getResources().getDrawable(ResourceIds.getDrawableId(context, "square_light2"));
        tile0 = getResources().getDrawable(ResourceIds.getDrawableId(context, "square_light1"));
    }

    /**
     * Keeps the caller's array, not a copy. A cell left null never gets a tile.
     */
    public void setLettersTable(GridCell[][] letters)
    {
        this.letters = letters;
    }

    /**
     * Written only by configure.
     */
    private int padding;

    /**
     * Draws one tile for each cell whose state is 1 to 9, and nothing for 0. Outside tutorial
     * steps STEP_NEW_2 to STEP_NEW_4, states 1 and 2 use tile0, 3 and 4 tile1, 5 and 6 tile2, 7
     * and 8 tile3, and 9 tile4. During those steps the order is reversed. Index i is the
     * horizontal cell position and j the vertical one.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Set when a tile is drawn or a non-null cell holds a positive state, and it decides
        // whether the next frame is scheduled.
        boolean isInvalidate = false;

        if (letters != null)
        {
            // The grid is fixed at 9 by 9, so letters and state must each be at least that large
            // in both dimensions.
            for (int i = 0; i < 9; i++)
            {
                for (int j = 0; j < 9; j++)
                {
                    // A fresh Paint is made for every cell on every frame.
                    Paint paint = new Paint();
                    GridCell cell = letters[i][j];

                    // A null cell is skipped entirely, with no tile and no redraw request,
                    // whatever its state.
                    if (cell != null)
                    {
                        cell.getGradientTopColor(context, isRed);
                        // Left and top add this negative value and right and bottom subtract it,
                        // so each tile spreads half a cell past its cell on every side. Example:
                        // height 899 gives -49, turning a 99-pixel cell into a tile about 198
                        // pixels across.
                        int borderHeight = -height / 18;

                        if (height >= 800)
                        {
                            borderHeight = -height / 18;
                        }

                        if (PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_2 || PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_3 || PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_4)
                        {
                            // During tutorial steps STEP_NEW_2 to STEP_NEW_4 the outset is halved
                            // to a quarter cell per side. Example: 899 / 18 / 2 = 24.
                            borderHeight = -height / 18 / 2;
                        }

                        // Centres the leftover pixels of the width. Example: width 1080 gives
                        // (1080 - 9) / 9 * 9 = 1071, which leaves 9 and a start of 4. The leftover
                        // is always 9 to 17, so the start is 4 to 8.
                        int startWidth = (width - ((width - 9) / 9 * 9)) / 2;
                        // Together with the increments below, this gives offsets 1, 0, -1 for i =
                        // 0..2, then 3, 2, 1 for 3..5, and 5, 4, 3 for 6..8. That is two pixels
                        // more for each 3x3 block passed and one less for each cell within a
                        // block.
                        int widthOffset = (1 - i % 3);

                        // Derived from width, so it always equals startWidth.
                        int startHeight = (width - ((width - 9) / 9 * 9)) / 2;
                        // Follows the same pattern as widthOffset, applied to the row index j.
                        int heightOffset = (1 - j % 3);

                        // Example for i = 4: 1 - 4 % 3 gives 0, and the two increments here give
                        // 2.
                        if (i >= 3)
                        {
                            widthOffset++;
                            widthOffset++;
                        }

                        // Example for i = 7: 1 - 1 gives 0, then two increments at i >= 3 and two
                        // here give 4.
                        if (i >= 6)
                        {
                            widthOffset++;
                            widthOffset++;
                        }

                        // The row offset builds up exactly like the column offset, so cell (j, i)
                        // and cell (i, j) get mirrored offsets.
                        if (j >= 3)
                        {
                            heightOffset++;
                            heightOffset++;
                        }

                        // Example for j = 8: 1 - 2 gives -1, and four increments give 3, the
                        // smallest offset in the last block.
                        if (j >= 6)
                        {
                            heightOffset++;
                            heightOffset++;
                        }

                        paint.clearShadowLayer();

                        // With no state set, nothing is drawn and no further frame is requested.
                        if (state != null)
                        {
                            // Tutorial steps map the values in reverse: 9 and 8 go to tile0, down
                            // to 1 going to tile4.
                            if (PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_2 || PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_3 || PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_4)
                            {
                                // Each value gets its own if, but a cell holds a single value, so
                                // at most one tile is drawn per cell and frame.
                                if (state[i][j] == 9)
                                {
                                    // Padding shifts tiles only horizontally. The fixed nudges are
                                    // -1 on the left, -3 on the top and -2 on the bottom.
                                    tile0.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1,
                                            height / 9 * j + heightOffset + startHeight + borderHeight - 3,
                                            height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight,
                                            height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);

                                    tile0.draw(canvas);

                                    isInvalidate = true;
                                }

                                // 8 and 9 share tile0 here, just as 1 and 2 share it outside the
                                // tutorial.
                                if (state[i][j] == 8)
                                {
                                    tile0.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1,
                                            height / 9 * j + heightOffset + startHeight + borderHeight - 3,
                                            height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight,
                                            height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile0.draw(canvas);

                                    isInvalidate = true;
                                }

                                // Every branch computes the same rectangle; only the drawable
                                // differs.
                                if (state[i][j] == 7)
                                {
                                    tile1.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile1.draw(canvas);

                                    isInvalidate = true;
                                }

                                if (state[i][j] == 6)
                                {
                                    tile1.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile1.draw(canvas);

                                    isInvalidate = true;
                                }

                                if (state[i][j] == 5)
                                {
                                    tile2.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile2.draw(canvas);

                                    isInvalidate = true;
                                }

                                if (state[i][j] == 4)
                                {
                                    tile2.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);

                                    tile2.draw(canvas);

                                    isInvalidate = true;
                                }

                                if (state[i][j] == 3)
                                {
                                    tile3.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile3.draw(canvas);

                                    isInvalidate = true;
                                }

                                if (state[i][j] == 2)
                                {
                                    tile3.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile3.draw(canvas);

                                    isInvalidate = true;
                                }

                                if (state[i][j] == 1)
                                {
                                    // Gives the same rectangle as the other branches, with the
                                    // terms reordered.
                                    tile4.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - borderHeight + padding - 0, height / 9 * (j + 1) + heightOffset + startHeight - borderHeight - 2);
                                    tile4.draw(canvas);

                                    isInvalidate = true;
                                }
                            }
                            else
                            {
                                // Outside tutorial steps, low values use tile0 and 9 uses tile4.
                                if (state[i][j] == 1)
                                {
                                    // Example for cell (0,0) with height 899, width 1080 and
                                    // padding 0. Left is 0 + 1 + 4 - 49 - 1 = -45 and top is 0 + 1
                                    // + 4 - 49 - 3 = -47. Right is 99 + 1 + 4 + 49 = 153 and
                                    // bottom is 99 + 1 + 4 - 2 + 49 = 151.
                                    tile0.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1,
                                            height / 9 * j + heightOffset + startHeight + borderHeight - 3,
                                            height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight,
                                            height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);

                                    tile0.draw(canvas);

                                    isInvalidate = true;
                                }

                                // State 2 draws the same tile0 as state 1, so neighbouring values
                                // appear alike.
                                if (state[i][j] == 2)
                                {
                                    tile0.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1,
                                            height / 9 * j + heightOffset + startHeight + borderHeight - 3,
                                            height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight,
                                            height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile0.draw(canvas);

                                    isInvalidate = true;
                                }

                                // States 3 and 4 share tile1.
                                if (state[i][j] == 3)
                                {
                                    tile1.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile1.draw(canvas);

                                    isInvalidate = true;
                                }

                                if (state[i][j] == 4)
                                {
                                    tile1.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile1.draw(canvas);

                                    isInvalidate = true;
                                }

                                // States 5 and 6 share tile2.
                                if (state[i][j] == 5)
                                {
                                    tile2.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile2.draw(canvas);

                                    isInvalidate = true;
                                }

                                if (state[i][j] == 6)
                                {
                                    tile2.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);

                                    tile2.draw(canvas);

                                    isInvalidate = true;
                                }

                                // States 7 and 8 share tile3.
                                if (state[i][j] == 7)
                                {
                                    tile3.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile3.draw(canvas);

                                    isInvalidate = true;
                                }

                                if (state[i][j] == 8)
                                {
                                    tile3.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - 0 + padding - borderHeight, height / 9 * (j + 1) + heightOffset + startHeight - 2 - borderHeight);
                                    tile3.draw(canvas);

                                    isInvalidate = true;
                                }

                                // 9 is the only value that maps to tile4 here, a band of one value
                                // where every other tile covers two.
                                if (state[i][j] == 9)
                                {
                                    tile4.setBounds(height / 9 * i + widthOffset + startWidth + borderHeight + padding - 1, height / 9 * j + heightOffset + startHeight + borderHeight - 3, height / 9 * (i + 1) + widthOffset + startWidth - borderHeight + padding - 0, height / 9 * (j + 1) + heightOffset + startHeight - borderHeight - 2);
                                    tile4.draw(canvas);

                                    isInvalidate = true;
                                }
                            }

                            // Any positive value keeps the redraw loop running, including values
                            // above 9 that draw no tile.
                            if (state[i][j] > 0)
                            {
                                isInvalidate = true;
                            }
                        }
                    }
                }
            }
        }

        // Incremented after the loops, so frames that draw nothing are counted too.
        framesCount++;

        // Calling invalidate from onDraw schedules the next frame. The loop stops only once no
        // non-null cell has a positive state.
        if (isInvalidate)
        {
            // Requests the next frame only when isInvalidate is set; once all lit states are
            // cleared, the view stops redrawing until something else invalidates it.
            invalidate();
        }
    }

    /**
     * Stores the caller's array without copying. The caller's later writes show on the next frame,
     * and clearHighlights writes zeros back into it. This method does not invalidate.
     */
    public void setUpdateState(int[][] state)
    {
        this.state = state;
    }

    /**
     * Resets every positive entry to 0 and returns true if any entry changed. It does not call
     * invalidate, so the caller decides whether to redraw.
     */
    public boolean clearHighlights()
    {
        // Stays false when state is null or holds no positive entry.
        boolean needInvalidate = false;

        if (state != null)
        {
            // Walks all 81 entries whatever letters holds, so it also clears states of cells that
            // have no GridCell.
            for (int i = 0; i < 9; i++)
            {
                for (int j = 0; j < 9; j++)
                {
                    // Only positive entries are reset; a negative value stays, and onDraw neither
                    // draws it nor keeps the loop running for it.
                    if (state[i][j] > 0)
                    {
                        state[i][j] = 0;
                        needInvalidate = true;
                    }
                }
            }
        }

        // Example: a state holding a single 5 returns true and leaves all zeros; calling again
        // returns false.
        return needInvalidate;
    }
}
