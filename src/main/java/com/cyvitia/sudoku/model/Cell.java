package com.cyvitia.sudoku.model;

/**
 * A grid cell of a PuzzleState; it holds nothing of its own.
 */
public class Cell {
}
