/*
 * Holds a row and column position over a grid indexed as cells[column][row] with nine slots per
 * axis. It moves that position along one axis to the nearest non-spacer cell, or cycles it within
 * a span taken from a SelectedWord. The move methods change the cursor only when they find a
 * target, and otherwise return false and leave it in place. The position methods compute
 * neighbouring indices without changing the cursor.
 */
package com.cyvitia.sudoku.helpers;

import com.cyvitia.sudoku.model.SelectedWord;
import com.cyvitia.sudoku.model.GridCell;
import com.cyvitia.sudoku.model.ProgressState;

public class CellCursor {
    private int row;
    private int column;

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public boolean moveToNextEmptyInRow    (GridCell[][] cells) {

        // The first subscript is the column, so this walks the rows after the current one in the
        // current column and stops at the first non-spacer cell.
        for (int i = row + 1; i < 9; i++) {
            if (!cells[column][i].isSpacer()) {
                row = i;
                return true;
            }
        }
        return false;
    }

    public boolean moveToPrevEmptyInRow(GridCell[][] cells) {

        for (int i = row - 1; i >= 0; i--) {
            if (!cells[column][i].isSpacer()) {
                row = i;
                return true;
            }
        }
        return false;
    }

    public boolean moveToPrevEmptyInColumn(GridCell[][] cells) {

        for (int i = column - 1; i >= 0; i--) {
            if (!cells[i][row].isSpacer()) {
                column = i;
                return true;
            }
        }
        return false;
    }

    public boolean moveToNextEmptyInColumn(GridCell[][] cells) {

        for (int i = column + 1; i < 9; i++) {
            if (!cells[i][row].isSpacer()) {
                column = i;
                return true;
            }
        }
        return false;
    }

    public ProgressState previousPosition(GridCell[][] cells, SelectedWord selectionGameRec, boolean completeCycle) {
        ProgressState progress = new ProgressState();

        // Adding 8 before taking modulo 9 steps back one with wraparound, so row 0 gives 8 and row
        // 5 gives 4; cells, selection and completeCycle are not read.
        progress.setCurrent((row + 8) % 9);
        progress.setTotal((column + 8) % 9);

        return progress;
    }

    public ProgressState nextPosition (GridCell[][] cells, SelectedWord selectionGameRec) {
        ProgressState progress = new ProgressState();

        progress.setCurrent((row + 1) % 9);
        progress.setTotal((column + 1) % 9);

        return progress;
    }

    public void advanceInSelection(SelectedWord gameRec) {
        if (gameRec.isFinished()) {
            column++;
            // When finished, the column cycles within [getTotal, getTotal + date length): with
            // total 2 and date length 3, column 4 advances to 5 and wraps back to 2.
            if (column >= gameRec.getTotal()+gameRec.getDate().length())
                column = gameRec.getTotal();
        } else {
            row++;
            if (row >= gameRec.getCount()+gameRec.getDate().length())
                row = gameRec.getCount();
        }
    }

    public void retreatInSelection(SelectedWord gameRec) {
        if (gameRec.isFinished()) {
            column--;
            if (column < gameRec.getTotal())
                column = gameRec.getTotal()+gameRec.getDate().length()-1;
        } else {
            row--;
            if (row < gameRec.getCount())
                row = gameRec.getCount()+gameRec.getDate().length()-1;
        }
    }
}
