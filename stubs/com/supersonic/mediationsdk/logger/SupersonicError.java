// Stand-in for the Supersonic SDK's error: its message and code.
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
    private final String message;
    private final int code;

    public SupersonicError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String getErrorMessage() {
        return message;
    }

    public int getErrorCode() {
        return code;
    }
}
