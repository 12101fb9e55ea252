/*
 * No constructor or setters: the package-private fields are read back unchanged and stay null
 * until assigned directly.
 */
package com.cyvitia.sudoku.model;

/**
 * A puzzle URL with the day key it is fetched for.
 */
public class CrosswordRequest {
    String url;
    String date;

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }
}
