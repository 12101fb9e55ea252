/*
 * Callback interface with separate no-argument show and hide notifications.
 */
package com.cyvitia.sudoku.helpers;

public interface ShowHideListener {

    void onShow();

    void onHide();
}
