/*
 * Holds two longs fixed by the constructor, with no setters. Nothing names them, so their meaning
 * depends on the reply that built the object.
 */
package com.cyvitia.sudoku.model;

/**
 * Two longs from one server reply, e.g. a top time and an average time, or a user id and a flag.
 */
public class TimesResult {
    long first;
    long second;

    public TimesResult(long first, long second) {
        this.first = first;
        this.second = second;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }
}
