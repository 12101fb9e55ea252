/*
 * Holder for a title, a subtitle and a count. The title and subtitle have setters, but the count
 * is fixed by the constructor and can only be read afterwards.
 */
package com.cyvitia.sudoku.model;

public class TitledCounter {
    private int count;
    private String title;
    private String subtitle;

    public TitledCounter(String title, String subtitle, int count) {
        this.count = count;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
