/*
 * Mutable holder that pairs a title with a value and a count. The fields are package-private, so
 * model classes can read them directly as well as through the accessors.
 */
package com.cyvitia.sudoku.model;

public class LabeledValue {
    int count;
    int value;
    String title;

    /**
     * Argument order is title, value, count, which differs from the order the fields are declared
     * in.
     */
    public LabeledValue(String title, int value, int count) {
        this.title = title;
        this.value = value;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
