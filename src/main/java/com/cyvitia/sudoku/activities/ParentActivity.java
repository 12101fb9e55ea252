/*
 * Gives every subclass screen a refresh hook, which does nothing unless a subclass overrides it.
 */
package com.cyvitia.sudoku.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that show the account's coins and awards; refresh() reloads them, e.g. after
 * a dialog changed the balance.
 */
public class ParentActivity extends AppCompatActivity {

    public void refresh() {
    }
}
