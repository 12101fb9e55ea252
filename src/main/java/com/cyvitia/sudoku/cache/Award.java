/*
 * Holds an award's index, title and description; its coin value is read from PreferencesStore on
 * each call, so it follows the stored prices.
 */
package com.cyvitia.sudoku.cache;

import android.content.Context;

import com.cyvitia.sudoku.helpers.PreferencesStore;

/**
 * One of the 50 awards. Its coins are the server's price for award index + 1.
 */
public class Award {
    int index;
    String title;
    String description;

    public Award(int index, String title, String description) {
        this.index = index;
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCoins(Context context) {
        // Award prices are counted from 1, so index 0 reads price 1.
        return PreferencesStore.getAwardsCoast(context, index + 1);
    }
}
