/*
 * Draws a 9x9 sudoku board of GridCell objects onto a Canvas, with cell backgrounds, pencil notes,
 * entered digits and tutorial highlights. setupLayout must run before the first draw that has
 * cells, because it builds the paints and background drawables that onDraw uses without null
 * checks. setLettersTable supplies the grid, and until it does, onDraw paints nothing. For each
 * non-null cell, onDraw picks a background drawable by matching the color GridCell reports against
 * resource colors, then draws notes and digits at positions derived from boardSize / 9 plus
 * per-block offsets. The tutorial step read from PreferencesStore adds a yellow block outline
 * drawn under the cells, green digits for chosen cells, and pink column and row bands drawn over
 * them; the setters only store values, so a redraw must be requested separately for their changes
 * to show.
 */
package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.FontCache;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.model.GridCell;

public class SudokuBoardView extends View {

    // Width of the actual board
    private int boardWidth;

    /**
     * Horizontal inset added to every cell background and text x position, and subtracted twice
     * from boardWidth to size the fonts. No y position uses it, and the tutorial rectangles do not
     * use it either.
     */
    private int margin;

    // Text
    private Paint numberPaint;

    // Variables to know where things are rendered
    private int boardSize;

    /**
     * Passed to GridCell.getGradientTopColor and getTextColor, so it can change which background
     * and text color each cell gets; false until setIsShowWrongSelected is called.
     */
    private boolean showWrongSelected = false;

    /**
     * Indexed [x][y] with x as the column and y as the row. onDraw reads indices 0 to 8 in both,
     * so a smaller array throws. Null entries are skipped and leave that cell blank.
     */
    private GridCell[][] cells;
    private int[][] updateStates;

    /**
     * Small font used for the nine pencil notes and also for the value from getNumber, drawn near
     * the cell's top-left corner.
     */
    private Paint noteTextPaint;
    /**
     * Stroke-only paint with the same size, font and centering as numberPaint, so text drawn with
     * it at the same point traces the edge of the entry digit.
     */
    private Paint outlinePaint;

    /**
     * Background images, one per cell state. onDraw sets their bounds for each cell just before
     * drawing, so one drawable serves every cell in that state.
     */
    private Drawable activeCellDrawable;
    private Drawable wrongCellDrawable;
    private Drawable selectedCellDrawable;
    private Drawable enteredCellDrawable;
    private Drawable usualCellDrawable;
    private Drawable fixedCellDrawable;
    private Drawable activeFixedCellDrawable;

    private int drawCount = 0;

    /**
     * Used for fonts, resources and the tutorial step lookup on every draw.
     */
    private Context context;

    /**
     * Clears the will-not-draw flag so the framework calls onDraw for this View. Paints and
     * drawables stay null until setupLayout runs.
     */
    public SudokuBoardView(Context context) {
        super(context);

        setWillNotDraw(false);
        this.context = context;
    }

    /**
     * Only stores the flag; the change shows at the next draw.
     */
    public void setIsShowWrongSelected(boolean isShowWrongSelected) {
        this.showWrongSelected = isShowWrongSelected;
    }

    /**
     * Builds the paints and loads the background drawables. Call it before the first draw with
     * cells, and again if the size changes, since each call replaces all of them. Font sizes come
     * from boardWidth minus both margins, while cell geometry comes from size.
     */
    public void setupLayout(int boardWidth, int size, int margin) {
        // Cells are boardSize / 9 pixels with integer division, so size 901 gives boardSize 900
        // and 100 px cells, while size 900 gives 899 and 99 px cells.
        this.boardSize = size - 1;

        // Set width
        this.boardWidth = boardWidth;

        this.margin = margin;

        // Initiate paint for drawing numbers
        this.noteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        noteTextPaint.setTypeface(FontCache.getTypeface(context,"Lato-Black"));
        // Note text size: for boardWidth 1060 and margin 30, 1000/13/8 is about 9.62; times 2 and
        // times 28/22 gives about 24.5 px.
        noteTextPaint.setTextSize((boardWidth - 2*margin)/13f/8f*2f*28f/22f);

        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Entry digit size is the same base times 6 and 52/59, about 50.9 px with the numbers
        // above. Centered alignment makes the x passed to drawText the middle of the glyph.
        numberPaint.setTextSize((boardWidth - 2*margin)/13f/8f*6f*52f/59f);
        numberPaint.setTextAlign(Paint.Align.CENTER);

        numberPaint.setTypeface(FontCache.getTypeface(context,"Lato-Black"));

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setTextSize((boardWidth - 2*margin)/13f/8f*6f*52f/59f);
        outlinePaint.setTextAlign(Paint.Align.CENTER);

        outlinePaint.setStyle(Paint.Style.STROKE);
        // Outline thickness is size / 200 clamped to 2..8. Size 1001 gives 5, size 300 gives 1 and
        // is raised to 2, and size 2000 gives 10 and is cut to 8.
        int strokeWidth = size/200;
        if (strokeWidth > 8) {
            strokeWidth = 8;
        }
        if (strokeWidth < 2) {
            strokeWidth = 2;
        }
        outlinePaint.setStrokeWidth(strokeWidth);


        outlinePaint.setTypeface(FontCache.getTypeface(context,"Lato-Black"));



        // Cell background drawables

            activeCellDrawable = getResources().getDrawable(ResourceIds.getDrawableId(context,"cell_active"));
            wrongCellDrawable = getResources().getDrawable(ResourceIds.getDrawableId(context,"cell_wrong"));
            selectedCellDrawable = getResources().getDrawable(ResourceIds.getDrawableId(context,"cell_selected"));
            enteredCellDrawable = getResources().getDrawable(ResourceIds.getDrawableId(context,"cell_12"));
            usualCellDrawable = getResources().getDrawable(ResourceIds.getDrawableId(context,"cell_usual"));
            fixedCellDrawable = getResources().getDrawable(ResourceIds.getDrawableId(context,"cell_noactive_nochange"));
            activeFixedCellDrawable = getResources().getDrawable(ResourceIds.getDrawableId(context,"cell_active_nochange"));


    }

    /**
     * Keeps a reference to the caller's array, so later changes to its cells appear at the next
     * draw without calling this again. It does not trigger a redraw itself.
     */
    public void setLettersTable(GridCell[][] cells) {
        this.cells = cells;
    }

    /**
     * Draws in three layers: the tutorial block outline, then every cell, then the tutorial column
     * and row bands. The bands therefore lie over backgrounds and digits, while cell backgrounds
     * paint over the outline where they overlap. The whole body is skipped while cells is null.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only paint the board once the cells are set
        if (this.cells != null) {

            // Read once here for the outline and the bands; the per-cell green checks below call
            // getHelpStep again.
            Constants.TutorialStep tutorialStep = PreferencesStore.getHelpStep(context);

            // Tutorial: outline the first 3x3 block of the middle row
            if (tutorialStep == Constants.TutorialStep.STEP_NEW_3 ||
                    tutorialStep == Constants.TutorialStep.STEP_NEW_4 ||
                    tutorialStep == Constants.TutorialStep.STEP_NEW_5 ||
                    tutorialStep == Constants.TutorialStep.STEP_NEW_6 ||
                    tutorialStep == Constants.TutorialStep.STEP_NEW_7 ||
                    tutorialStep == Constants.TutorialStep.STEP_NEW_8 ||
                    tutorialStep == Constants.TutorialStep.STEP_NEW_9 ||
                    tutorialStep == Constants.TutorialStep.STEP_NEW_10 ||
                    tutorialStep == Constants.TutorialStep.STEP_NEW_11

                    ) {
                Paint paint = new Paint();
                paint.setColor(context.getResources().getColor(R.color.colorYellowLow));

                // (boardWidth - 9)/9*9 rounds down to a multiple of 9, so the remainder is 9 to 17
                // and edgeOffset is 3 to 5. For boardWidth 1000: (1000 - 990)/3 = 3.
                int edgeOffset = (boardWidth - (boardWidth - 9)/9*9)/3;

                // Bar thickness is boardWidth / 180 with a floor of 3, so 1000 gives 5, and 400
                // gives 2, which is raised to 3.
                int width = boardWidth / 180;
                if (width < 3) {
                    width = 3;
                }


                // Four bars form the frame of the block spanning x 0..boardSize/3 and y
                // boardSize/3..2*boardSize/3, in the order left, top, right, bottom. For boardSize
                // 900, edgeOffset 3 and width 5 they are (3,303,8,603), (3,303,303,308),
                // (298,303,303,603) and (3,598,303,603).
                RectF originRectangle = new RectF(edgeOffset, edgeOffset + boardSize/3, edgeOffset + width, edgeOffset + boardSize/3*2);
                canvas.drawRoundRect(originRectangle, 2, 2, paint);

                RectF originRectangle2 = new RectF(edgeOffset, edgeOffset + boardSize/3, edgeOffset + boardSize/3, edgeOffset + boardSize/3 + width);
                canvas.drawRoundRect(originRectangle2, 2, 2, paint);

                RectF originRectangle3 = new RectF(edgeOffset + boardSize/3 - width, edgeOffset + boardSize/3, edgeOffset + boardSize/3, edgeOffset + boardSize/3*2);
                canvas.drawRoundRect(originRectangle3, 2, 2, paint);

                RectF originRectangle4 = new RectF(edgeOffset, edgeOffset + boardSize/3*2 - width, edgeOffset + boardSize/3, edgeOffset + boardSize/3*2);
                canvas.drawRoundRect(originRectangle4, 2, 2, paint);

            }

            // Draw actual numbers in table
            for (int x = 0; x < 9; x++) {
                // x is the column and y the row. Both run 0..8, which fixes the 9x9 layout.
                for (int y = 0; y < 9; y++) {
                    Paint p = new Paint();

                    GridCell gridCell = this.cells[x][y];
                    int gradientTopColor;
                    if (gridCell != null) {
                        gradientTopColor = gridCell.getGradientTopColor(context, showWrongSelected);
                        // Padding of the text inside the cell
                        int padding = 3;
                        // Boards of 800 px or more place notes and the getNumber text 5 px in from
                        // the cell corner instead of 3.
                        if (boardSize >= 800) {
                            padding = 5;
                        }

                        // Cells step 2 px left inside each 3x3 block and 2 px right at each block
                        // edge, leaving a wider gap between blocks. For boardWidth 1000 the base
                        // is (1000 - 990)/2 + 2 = 7, so x = 0..8 gives 7, 5, 3, 9, 7, 5, 11, 9, 7.
                        // columnOffset shifts along x and rowOffset along y.
                        int columnOffset = ((boardWidth - (boardWidth - 9)/9*9)/2)+2 - ((x % 3) *2);
                        int rowOffset = ((boardWidth - (boardWidth - 9)/9*9)/2)+2 - ((y % 3) *2);

                        if (x >= 3) {
                            columnOffset+=1;
                            columnOffset+=1;
                        }
                        if (x >= 6) {
                            columnOffset+=1;
                            columnOffset+=1;
                        }

                        // rowOffset follows the same per-block rule along y, so the vertical gaps
                        // between blocks match the horizontal ones.
                        if (y >= 3) {
                            rowOffset+=1;
                            rowOffset+=1;
                        }
                        if (y >= 6) {
                            rowOffset+=1;
                            rowOffset+=1;
                        }


                        p.clearShadowLayer();

                        // Cell background, chosen by the cell's gradient top color
                        if (gradientTopColor == -3) {

                            // The bounds reach boardSize/18/4 past the cell pitch on each side, so
                            // neighbouring backgrounds overlap. For boardSize 900, margin 30 and
                            // offsets 7, cell (0,0) gets (24, -8, 149, 119), from 0+7-12+30-1,
                            // 0+7-12-3, 100+7+12+30 and 100+7+12. Every background branch below
                            // uses the same bounds.
                            activeCellDrawable.setBounds(boardSize /9*x + columnOffset - boardSize /18/4 + margin - 1, boardSize /9*y + rowOffset- boardSize /18/4 - 3, boardSize /9*(x+1) +  columnOffset  + boardSize /18/4 + 0 + margin, boardSize /9*(y+1) +  rowOffset  + boardSize /18/4 + 0);

                            activeCellDrawable.draw(canvas);
                        }
                        // Each remaining state is matched against a resource color fetched per
                        // cell. These are separate ifs, so a color matching none of them leaves
                        // the cell with no background, while its text is still drawn.
                        if (gradientTopColor == context.getResources().getColor(R.color.colorMainGridWhiteGradientTopW)) {
                            wrongCellDrawable.setBounds(boardSize /9*x + columnOffset - boardSize /18/4 + margin - 1, boardSize /9*y + rowOffset- boardSize /18/4 - 3, boardSize /9*(x+1) +  columnOffset  + boardSize /18/4 + 0 + margin, boardSize /9*(y+1) +  rowOffset  + boardSize /18/4 + 0);
                            wrongCellDrawable.draw(canvas);
                        }
                        if (gradientTopColor == context.getResources().getColor(R.color.colorCalendarGridElementBGGoldStrongSelectedGradientTop)) {

                            activeFixedCellDrawable.setBounds(boardSize /9*x + columnOffset - boardSize /18/4 + margin - 1, boardSize /9*y + rowOffset- boardSize /18/4 - 3, boardSize /9*(x+1) +  columnOffset  + boardSize /18/4 + 0 + margin, boardSize /9*(y+1) +  rowOffset  + boardSize /18/4 + 0);

                            activeFixedCellDrawable.draw(canvas);
                        }
                        if (gradientTopColor == context.getResources().getColor(R.color.colorMainGridGoldGradientTop)) {
                            fixedCellDrawable.setBounds(boardSize /9*x + columnOffset - boardSize /18/4 + margin - 1, boardSize /9*y + rowOffset- boardSize /18/4 - 3, boardSize /9*(x+1) +  columnOffset  + boardSize /18/4 + 0 + margin, boardSize /9*(y+1) +  rowOffset  + boardSize /18/4 + 0);

                            fixedCellDrawable.draw(canvas);
                        }
                        if (gradientTopColor == context.getResources().getColor(R.color.colorMainGridWhiteGradientTop)) {
                            usualCellDrawable.setBounds(boardSize /9*x + columnOffset - boardSize /18/4 + margin - 1, boardSize /9*y + rowOffset- boardSize /18/4 - 3, boardSize /9*(x+1) +  columnOffset  + boardSize /18/4 + 0 + margin, boardSize /9*(y+1) +  rowOffset  + boardSize /18/4 + 0);

                            usualCellDrawable.draw(canvas);
                        }
                        if (gradientTopColor == context.getResources().getColor(R.color.colorMainGridPinkGradientTop)) {
                            selectedCellDrawable.setBounds(boardSize /9*x + columnOffset - boardSize /18/4 + margin - 1, boardSize /9*y + rowOffset- boardSize /18/4 - 3, boardSize /9*(x+1) +  columnOffset  + boardSize /18/4 + 0 + margin, boardSize /9*(y+1) +  rowOffset  + boardSize /18/4 + 0);

                            selectedCellDrawable.draw(canvas);
                        }
                        if (gradientTopColor == context.getResources().getColor(R.color.colorMainGridWhiteGradientEnteredTop)) {
                            enteredCellDrawable.setBounds(boardSize /9*x + columnOffset - boardSize /18/4 + margin - 1, boardSize /9*y + rowOffset- boardSize /18/4 - 3, boardSize /9*(x+1) +  columnOffset  + boardSize /18/4 + 0 + margin, boardSize /9*(y+1) +  rowOffset  + boardSize /18/4 + 0);

                            enteredCellDrawable.draw(canvas);
                        }

                        // Spacer cells keep their background but get no notes, number or entry.
                        if (!gridCell.isSpacer()) {


                            // Pencil notes in a 3x3 layout
                            boolean[] notes = gridCell.getNotes();
                            // Note i is digit i + 1 on a 3x3 grid. Columns sit at +6, +3 + cell/3
                            // and +0 + 2*cell/3, and rows at +3, +1 + cell/3 and -2 + 2*cell/3 on
                            // top of cell/5, which pulls the outer digits slightly inward. For
                            // boardSize 900, margin 30, offsets 7 and padding 5, note 1 lands at
                            // (48, 35) and note 9 at (108, 96). notes must hold at least 9
                            // entries.
                            if ((notes[0])) {
                                canvas.drawText("1", (boardSize / 9) * x + columnOffset + 6 + padding + margin, boardSize / 9 * y + rowOffset + 3 + padding + boardSize / 9 / 5, noteTextPaint);
                            }
                            if ((notes[1])) {
                                canvas.drawText("2", (boardSize / 9) * x + columnOffset + 3 + padding + margin + boardSize / 9 / 3, boardSize / 9 * y + rowOffset + 3 + padding + boardSize / 9 / 5, noteTextPaint);
                            }
                            if ((notes[2])) {
                                canvas.drawText("3", (boardSize / 9) * x + columnOffset + 0 + padding + margin + boardSize / 9 / 3*2, boardSize / 9 * y + rowOffset + 3 + padding + boardSize / 9 / 5, noteTextPaint);
                            }
                            if ((notes[3])) {
                                canvas.drawText("4", (boardSize / 9) * x + columnOffset + 6 + padding + margin, boardSize / 9 * y + rowOffset + 1 + padding + boardSize / 9 / 5 + boardSize / 9 / 3, noteTextPaint);
                            }
                            if ((notes[4])) {
                                canvas.drawText("5", (boardSize / 9) * x + columnOffset + 3 + padding + margin + boardSize / 9 / 3, boardSize / 9 * y + rowOffset + 1 + padding + boardSize / 9 / 5 + boardSize / 9 / 3, noteTextPaint);
                            }
                            if ((notes[5])) {
                                canvas.drawText("6", (boardSize / 9) * x + columnOffset + 0 + padding + margin + boardSize / 9 / 3*2, boardSize / 9 * y + rowOffset + 1 + padding + boardSize / 9 / 5 + boardSize / 9 / 3, noteTextPaint);
                            }
                            if ((notes[6])) {
                                canvas.drawText("7", (boardSize / 9) * x + columnOffset + 6 + padding + margin, boardSize / 9 * y + rowOffset - 2 + padding + boardSize / 9 / 5 + boardSize / 9 / 3*2, noteTextPaint);
                            }
                            if ((notes[7])) {
                                canvas.drawText("8", (boardSize / 9) * x + columnOffset + 3 + padding + margin + boardSize / 9 / 3, boardSize / 9 * y + rowOffset - 2 + padding + boardSize / 9 / 5 + boardSize / 9 / 3*2, noteTextPaint);
                            }
                            if ((notes[8])) {
                                canvas.drawText("9", (boardSize / 9) * x + columnOffset + 0 + padding + margin + boardSize / 9 / 3*2, boardSize / 9 * y + rowOffset - 2 + padding + boardSize / 9 / 5 + boardSize / 9 / 3*2, noteTextPaint);
                            }



                            // A positive getNumber is drawn in the small note font near the
                            // top-left corner, 4 px left of note 1; with the numbers above it
                            // lands at (44, 35).
                            if (gridCell.getNumber() > 0) {
                                canvas.drawText("" + gridCell.getNumber(), (boardSize / 9) * x + columnOffset + 2 + padding + margin, padding + boardSize / 9 * y + rowOffset + 3 + boardSize / 9 / 5, noteTextPaint);
                            }

                            // The text color also decides whether the outline below is drawn, so
                            // it is read before numberPaint is set.
                            int textColor = gridCell.getTextColor(context, showWrongSelected);

                            // Wrong entries get an outline behind the number
                            if (textColor == context.getResources().getColor(R.color.colorGridTextRed2)) {
                                // A red entry first gets a stroke in colorBase at the same point
                                // as the digit. The filled digit is drawn on top, so the stroke
                                // shows around its edge.
                                outlinePaint.setColor(context.getResources().getColor(R.color.colorBase));

                                int color2XPos = x * (boardSize / 9) + columnOffset + (boardSize / 9) / 2 + margin;
                                // Baseline for vertical centering. Ascent is negative, so
                                // subtracting half of descent + ascent moves the baseline down by
                                // half the glyph height. For row 0 with 100 px cells, ascent -46
                                // and descent 12, that is 0 + 50 + 17 + 1 = 68, and adding
                                // rowOffset 7 gives 75; the cast truncates before rowOffset is
                                // added.
                                int color2YPos = (int) (y * (boardSize / 9) + (boardSize / 9) / 2 - ((outlinePaint.descent() + outlinePaint.ascent()) / 2) + 1) + rowOffset;
                                canvas.drawText("" + gridCell.getEntry(), color2XPos, color2YPos, outlinePaint);
                            }
                            // Set for every cell before the tutorial checks, so a green override
                            // never carries over to the next cell.
                            numberPaint.setColor(textColor);

                            // Tutorial: highlight the cells the current step refers to

                            if (PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_5
                                    && (x == 0 && y == 2)
                                    ) {
                                // Steps 5 and 6 turn the digit at column 0, row 2 green. Steps 7
                                // and 8 add column 2, row 8, and steps 9 and 10 add column 3, row
                                // 3. Each check calls getHelpStep again rather than using
                                // tutorialStep.
                                numberPaint.setColor(context.getResources().getColor(R.color.colorGridTextGreen));

                            }

                            if (PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_6
                                    && (x == 0 && y == 2)
                                    ) {
                                numberPaint.setColor(context.getResources().getColor(R.color.colorGridTextGreen));
                            }

                            if (PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_7
                                    && (
                                    (x == 0 && y == 2) ||
                                    (x == 2 && y == 8)
                                    )
                                    )
                            {
                                numberPaint.setColor(context.getResources().getColor(R.color.colorGridTextGreen));
                            }

                            if (PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_8 &&
                                    (
                                            (x == 0 && y == 2) ||
                                            (x == 2 && y == 8)
                                            )
                                    )
                            {
                                numberPaint.setColor(context.getResources().getColor(R.color.colorGridTextGreen));
                            }


                            if (PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_9 &&
                                    (
                                            (x == 0 && y == 2) ||
                                                    (x == 2 && y == 8) ||
                                                    (x == 3 && y == 3)

                                    )
                                    ) {
                                numberPaint.setColor(context.getResources().getColor(R.color.colorGridTextGreen));
                            }


                            if (PreferencesStore.getHelpStep(context) == Constants.TutorialStep.STEP_NEW_10 &&
                                    (
                                            (x == 0 && y == 2) ||
                                                    (x == 2 && y == 8) ||
                                                    (x == 3 && y == 3)

                                    )
                                    ) {
                                numberPaint.setColor(context.getResources().getColor(R.color.colorGridTextGreen));
                            }


                            // x is the cell center because numberPaint centers text. Column 0 with
                            // 100 px cells, offset 7 and margin 30 gives 0 + 7 + 50 + 30 = 87.
                            int colorXPos = x * (boardSize / 9) + columnOffset + (boardSize / 9) / 2 + margin;
                            // Same centering as the outline, so both are drawn at the same point.
                            int colorYPos = (int) (y * (boardSize / 9) + (boardSize / 9) / 2 - ((numberPaint.descent() + numberPaint.ascent()) / 2) + 1) + rowOffset;

                            canvas.drawText("" + gridCell.getEntry(), colorXPos, colorYPos, numberPaint);
                        }
                    }
                    }
                }

            // Tutorial: highlight columns and rows over the numbers

            if (tutorialStep == Constants.TutorialStep.STEP_NEW_6 || tutorialStep == Constants.TutorialStep.STEP_NEW_7) {
                // Pink bands are drawn after all cells, so they lie over the digits. Steps 6 and 7
                // mark column 0, which holds the green cell at row 2; for boardSize 900 and
                // edgeOffset 3 the band is (3, 3, 103, 903).
                Paint paint = new Paint();
                paint.setColor(context.getResources().getColor(R.color.colorPinkLow));

                int edgeOffset = (boardWidth - (boardWidth - 9)/9*9)/3;

                int width = boardWidth / 180;
                if (width < 3) {
                }


                RectF originRectangle = new RectF(edgeOffset, edgeOffset, edgeOffset + boardSize/9, edgeOffset + boardSize);
                canvas.drawRoundRect(originRectangle, 2, 2, paint);

            }

            if (tutorialStep == Constants.TutorialStep.STEP_NEW_8 ||
                    tutorialStep == Constants.TutorialStep.STEP_NEW_9) {
                // Steps 8 and 9 mark columns 0 and 2, the columns of the two green cells at this
                // stage.
                Paint paint = new Paint();
                paint.setColor(context.getResources().getColor(R.color.colorPinkLow));

                int edgeOffset = (boardWidth - (boardWidth - 9)/9*9)/3;

                int width = boardWidth / 180;
                if (width < 3) {
                }


                RectF originRectangle = new RectF(edgeOffset, edgeOffset, edgeOffset + boardSize/9, edgeOffset + boardSize);
                canvas.drawRoundRect(originRectangle, 2, 2, paint);

                // Column 2 spans x from edgeOffset + 2*cell to edgeOffset + 3*cell, so (203, 3,
                // 303, 903) for boardSize 900.
                RectF originRectangle2 = new RectF(edgeOffset + boardSize/9*2, edgeOffset, edgeOffset + boardSize/9 + boardSize/9*2, edgeOffset + boardSize);
                canvas.drawRoundRect(originRectangle2, 2, 2, paint);

            }


            if (tutorialStep == Constants.TutorialStep.STEP_NEW_10) {
                // Step 10 keeps both column bands and adds a band over row 3, the row of the third
                // green cell at column 3, row 3.
                Paint paint = new Paint();
                paint.setColor(context.getResources().getColor(R.color.colorPinkLow));

                int edgeOffset = (boardWidth - (boardWidth - 9)/9*9)/3;

                int width = boardWidth / 180;
                if (width < 3) {
                }


                RectF originRectangle = new RectF(edgeOffset, edgeOffset, edgeOffset + boardSize/9, edgeOffset + boardSize);
                canvas.drawRoundRect(originRectangle, 2, 2, paint);

                RectF originRectangle2 = new RectF(edgeOffset + boardSize/9*2, edgeOffset, edgeOffset + boardSize/9 + boardSize/9*2, edgeOffset + boardSize);
                canvas.drawRoundRect(originRectangle2, 2, 2, paint);


                // Row 3 spans the full width and y from edgeOffset + 3*cell to edgeOffset +
                // 4*cell, so (3, 303, 903, 403) for boardSize 900.
                RectF originRectangle3 = new RectF(edgeOffset, edgeOffset + boardSize/9*3, edgeOffset + boardSize, edgeOffset + boardSize/9 + boardSize/9*3);
                canvas.drawRoundRect(originRectangle3, 2, 2, paint);
            }
        }
        drawCount++;

    }

    public void setUpdateState(int[][] updateStates) {
        this.updateStates = updateStates;
    }
}
