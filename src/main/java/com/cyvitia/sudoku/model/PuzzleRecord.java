/*
 * Read-only holder for one grid word with its start row, start column and across flag, plus a
 * label, name, score and finished flag. With no setters or constructor, the package-private fields
 * keep their defaults of 0, false and null until assigned directly.
 */
package com.cyvitia.sudoku.model;

/**
 * The source of a PuzzleState: a word of the grid with its place and direction.
 */
public class PuzzleRecord {
    int score;
    boolean finished;
    String label;
    String name;
    String word;
    boolean across;
    int row;
    int column;

    public int getScore() {
        return score;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getWord() {
        return word;
    }

    public boolean isAcross() {
        return across;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
