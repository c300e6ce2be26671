/*
 * Base for every reply type; Gson fills code and message through the no-argument constructor.
 */
package com.elvovia.dw.net.net;

/**
 * Reply of every server call: code 0 means success, otherwise message says why it failed.
 */
public class ApiResponse {
    private int code;
    private String message;

    public ApiResponse() {
    }

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean success() {
        // A reply without a code field parses as 0 and counts as success.
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
