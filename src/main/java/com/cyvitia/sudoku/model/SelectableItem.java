/*
 * Pairs a user key and a name, fixed at construction, with a checked flag that starts false and is
 * the only field a setter can change, so a list can toggle it.
 */
package com.cyvitia.sudoku.model;

/**
 * A user row that can be checked, e.g. a friend to invite.
 */
public class SelectableItem {
    String userKey;
    String name;
    boolean checked;

    public SelectableItem(String userKey, String name) {
        this.userKey = userKey;
        this.name = name;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
