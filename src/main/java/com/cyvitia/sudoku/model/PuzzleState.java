/*
 * Snapshot of one puzzle, built from a PuzzleRecord and five per-cell lists. The constructor reads
 * the level, timed flag, name and type from the record and copies each list into a new ArrayList,
 * so later changes to the caller's lists do not reach this object. Lookups in givens, answers and
 * candidates return -1 past the end of their list, while ranks and notes throw instead.
 */
package com.cyvitia.sudoku.model;

import java.util.ArrayList;

public class PuzzleState {
    Cell[][] cells;
    private int level;
    private boolean timed;
    private String puzzleName;
    private PuzzleRecord source;
    private String puzzleType;

    private boolean finished;
    private int moves;
    ArrayList<Integer> givens;
    ArrayList<Integer> answers;
    ArrayList<Integer> candidates;
    ArrayList<Integer> ranks;
    ArrayList<String> notes;

    public int getGiven(int index) {
        return givens.size() > index ? givens.get(index) : -1;
    }

    public int getCandidate(int index) {
        return candidates.size() > index ? candidates.get(index) : -1;
    }

    public int getAnswer(int index) {
        return answers.size() > index ? answers.get(index) : -1;
    }

    public int getRank(int index) {
        return ranks.get(index);
    }

    public String getNote(int index) {
        return notes.get(index);
    }

    /**
     * A null source or any null list makes the constructor throw a NullPointerException.
     */
    public PuzzleState(PuzzleRecord source, ArrayList<Integer> givens, ArrayList<Integer> answers, ArrayList<Integer> candidates, ArrayList<Integer> ranks, ArrayList<String> notes) {
        this.level = source.getScore();
        // The record's finished flag becomes the timed flag, which getLevelKey turns into an "a"
        // or "d" suffix.
        this.timed = source.isFinished();
        this.puzzleName = source.getLabel();
        this.puzzleType = source.getName();
        this.source = source;

        this.givens = new ArrayList<Integer>();
        this.givens.addAll(givens);

        this.answers = new ArrayList<Integer>();
        this.answers.addAll(answers);

        this.candidates = new ArrayList<Integer>();
        this.candidates.addAll(candidates);

        this.ranks = new ArrayList<Integer>();
        this.ranks.addAll(ranks);

        this.notes = new ArrayList<String>();
        this.notes.addAll(notes);
    }

    public String getPuzzleName() {
        return puzzleName;
    }

    public boolean isNotesEmpty() {
        boolean isEmpty = false;
        try {
            for (String note:notes) {
                // Each note must be non-null, at most one character long and not a single space,
                // or false is returned at once. For example, "" and "5" pass, while " ", "12" and
                // null do not.
                if(!(note != null && note.length() <= 1 && !note.equals(" "))) {
                    return false;
                }
            }
            isEmpty = true;
        } catch (Exception ex) {
        }

        // An empty notes list gives true; false remains here only if the loop throws.
        return isEmpty;
    }


    public String getPuzzleType() {
        return puzzleType;
    }

    public PuzzleRecord getSource() {
        return source;
    }

    public void setSource(PuzzleRecord source) {
        this.source = source;
    }

    public String getLevelKey() {
        // For example, level 3 gives "3a" when timed and "3d" otherwise.
        return timed ? level+"a" : level+"d";
    }

    public void setFinished(boolean value) {
        finished = value;
    }

    public boolean getFinished() {
        return finished;
    }

    public void setMoves(int value) {
        moves = value;
    }

    public int getMoves() {
        return moves;
    }
}
