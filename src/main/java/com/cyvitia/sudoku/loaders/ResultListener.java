/*
 * Callback for loader work: onResult receives the produced object and onComplete signals
 * completion.
 */
package com.cyvitia.sudoku.loaders;

public interface ResultListener {

    public void onResult(Object result);

    public void onComplete();
}
