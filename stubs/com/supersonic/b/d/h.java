// Stand-in for the Supersonic SDK's error (obfuscated h): a() is the message, b() the code.
package com.supersonic.b.d;

public class h {
    private final String message;
    private final int code;

    public h(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public String a() {
        return message;
    }

    public int b() {
        return code;
    }
}
