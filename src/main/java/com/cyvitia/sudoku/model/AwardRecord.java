/*
 * Holds four values fixed by the constructor, with no setters, and returns them under two sets of
 * names. getName and getUserId both return userId, getPictureUrl and getGuestName return
 * facebookId, getFriendId and getPlace return fullName, and getScore and getTimeMillis return
 * count.
 */
package com.cyvitia.sudoku.model;

/**
 * One user row of the weekly and top-times lists: the user id, the Facebook id, the name and a
 * count (puzzles solved, or a time in milliseconds), with flags for the first and last row of a
 * batch. The weekly rows read it as name, picture and friend id, the top-times rows as user id,
 * guest name and place, in the order of their views' bind arguments.
 */
public class AwardRecord {
    String userId;
    String facebookId;
    String fullName;
    long count;
    boolean first;
    boolean last;

    public AwardRecord(String userId, String facebookId, String fullName, long count, boolean first, boolean last) {
        this.userId = userId;
        this.facebookId = facebookId;
        this.fullName = fullName;
        this.count = count;
        this.first = first;
        this.last = last;
    }

    public String getName() {
        return userId;
    }

    public String getPictureUrl() {
        return facebookId;
    }

    public String getFriendId() {
        return fullName;
    }

    public long getScore() {
        return count;
    }

    public String getUserId() {
        return userId;
    }

    public String getGuestName() {
        return facebookId;
    }

    public String getPlace() {
        return fullName;
    }

    /**
     * Boxes count into a Long, so the result is never null.
     */
    public Long getTimeMillis() {
        return count;
    }
}
