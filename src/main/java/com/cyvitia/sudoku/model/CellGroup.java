/*
 * Wraps a list of grid cells as one group, storing and returning the caller's list reference
 * itself.
 */
package com.cyvitia.sudoku.model;

import java.util.ArrayList;

public class CellGroup {

    private ArrayList<GridCell> cells;

    public CellGroup(ArrayList<GridCell> cells) {
        this.cells = cells;
    }


    public ArrayList<GridCell> getCells() {
        return cells;
    }

    public void setCells(ArrayList<GridCell> cells) {
        this.cells = cells;
    }
}
