/*
 * Plain mutable holder for a named, scored entry with an enabled flag, a tag and a description.
 * Its getters and setters read and write fields directly, with no checks.
 */
package com.cyvitia.sudoku.model;

public class GameRecord{
    private String name;
    private boolean enabled;
    private int score;
    private String tag;
    private String description;

    /**
     * Stores each argument as given, so null strings and any int score pass straight through to
     * the getters.
     */
    public GameRecord(String name, boolean enabled, int score, String tag, String description) {
        this.name = name;
        this.enabled = enabled;
        this.score = score;
        this.tag = tag;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
