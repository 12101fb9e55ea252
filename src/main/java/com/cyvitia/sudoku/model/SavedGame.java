/*
 * Mutable record of one saved game: its slot, descriptive text, start and end times, progress,
 * completion flag and last update time. The constructor stores every argument as given, and the
 * setters assign directly. Nothing ties endTime to startTime, keeps progress in a range or makes
 * completed agree with progress.
 */
package com.cyvitia.sudoku.model;

public class SavedGame {
    private int slot;
    private String title;
    private String author;
    private String summary;
    private long startTime;
    private long endTime;
    private int progress;
    private boolean completed;
    /**
     * Held apart from endTime; no setter changes it unless called directly.
     */
    private long updatedAt;

    /**
     * Nine positional arguments; the order after summary is startTime, endTime, progress,
     * completed, updatedAt. Because the long values sit next to each other, swapping them still
     * compiles.
     */
    public SavedGame(int slot, String title, String author, String summary, long startTime, long endTime, int progress, boolean completed, long updatedAt) {
        this.slot = slot;
        this.title = title;
        this.author = author;
        this.summary = summary;
        this.startTime = startTime;
        this.endTime = endTime;
        this.progress = progress;
        this.completed = completed;
        this.updatedAt = updatedAt;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
