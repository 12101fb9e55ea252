/*
 * Holder for a server reply's message string and JSON payload. There is no constructor, so
 * getMessage and getPayload return null until their setters are called.
 */
package com.cyvitia.sudoku.model;

import org.json.JSONObject;

public class ServerResponse {
    String message;
    JSONObject payload;

    public JSONObject getPayload() {
        return payload;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
