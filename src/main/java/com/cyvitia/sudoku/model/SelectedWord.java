/*
 * Mutable bean of a puzzle's name, label, score, count, total, finished flag and date, each with a
 * plain getter and setter that store and return the value as given. Nothing ties the fields
 * together: setCount never compares count with total, and setFinished changes no other field.
 */
package com.cyvitia.sudoku.model;

/**
 * Plain record with no checks: numbers start at 0, finished at false and strings at null until
 * set. The date is kept as the text given, with no format enforced.
 */
public class SelectedWord {

    private String name;
    private String label;
    private int score;
    private int count;
    private int total;
    private boolean finished;
    private String date;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getDate() {
        return date;
    }

    /**
     * Stored as given; passing null clears it.
     */
    public void setDate(String date) {
        this.date = date;
    }
}
