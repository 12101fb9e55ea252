/*
 * Plain holder of twenty-two string values, each with a getter and a setter that read or write the
 * field directly, with no validation or conversion. Values such as amount and time are kept as
 * text, so any parsing is up to the callers.
 */
package com.cyvitia.sudoku.model;

public class TextStrings {

    /**
     * Every field starts as an empty string, so its getter returns "" rather than null until a
     * setter stores null. The fields have package access, so classes in this package can read and
     * write them without the accessors.
     */
    String method = "";
    String awardId = "";
    String hintId = "";
    String amount = "";
    String appId = "";
    String ip = "";
    String guestUserId = "";
    String fbId = "";
    String userId = "";
    String crossId = "";
    String time = "";
    String seeWrong = "";
    String seeWrongStatus = "";
    String letterStatus = "";
    String paidStatus = "";
    String crossData = "";
    String inappId = "";
    String inappOrder = "";
    String inappDescription = "";
    String invitedList = "";
    String inappToken = "";
    String inappSku = "";

    /**
     * Accessors are not in field order, so look them up by name.
     */
    public String getCrossData() {
        return crossData;
    }

    /**
     * Stores the given reference unchanged, accepting null or any text. Every setter in this class
     * behaves the same way.
     */
    public void setCrossData(String crossData) {
        this.crossData = crossData;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getHintId() {
        return hintId;
    }

    public void setHintId(String hintId) {
        this.hintId = hintId;
    }

    /**
     * Held as a string, so nothing here checks that it parses as a number.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getGuestUserId() {
        return guestUserId;
    }

    public void setGuestUserId(String guestUserId) {
        this.guestUserId = guestUserId;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCrossId() {
        return crossId;
    }

    public void setCrossId(String crossId) {
        this.crossId = crossId;
    }

    public String getTime() {
        return time;
    }

    /**
     * No format is imposed; the text is stored as given.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getSeeWrong() {
        return seeWrong;
    }

    public void setSeeWrong(String seeWrong) {
        this.seeWrong = seeWrong;
    }

    public String getSeeWrongStatus() {
        return seeWrongStatus;
    }

    public void setSeeWrongStatus(String seeWrongStatus) {
        this.seeWrongStatus = seeWrongStatus;
    }

    public String getLetterStatus() {
        return letterStatus;
    }

    public void setLetterStatus(String letterStatus) {
        this.letterStatus = letterStatus;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getInappId() {
        return inappId;
    }

    public void setInappId(String inappId) {
        this.inappId = inappId;
    }

    public String getInappOrder() {
        return inappOrder;
    }

    public void setInappOrder(String inappOrder) {
        this.inappOrder = inappOrder;
    }

    public String getInappDescription() {
        return inappDescription;
    }

    public void setInappDescription(String inappDescription) {
        this.inappDescription = inappDescription;
    }

    public String getInvitedList() {
        return invitedList;
    }

    public void setInvitedList(String invitedList) {
        this.invitedList = invitedList;
    }

    public String getInappSku() {
        return inappSku;
    }

    public void setInappSku(String inappSku) {
        this.inappSku = inappSku;
    }

    public String getInappToken() {
        return inappToken;
    }

    public void setInappToken(String inappToken) {
        this.inappToken = inappToken;
    }
}
