/*
 * Carries a failed purchase's result from the billing service to the shop's error dialog.
 */
package com.cyvitia.sudoku.cache;

/**
 * A billing response code with its message.
 */
public class BillingResult {
    int responseCode;
    String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
