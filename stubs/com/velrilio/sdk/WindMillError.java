// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): a load or play error.
package com.velrilio.sdk;

public class WindMillError {
    private String message;

    public WindMillError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
