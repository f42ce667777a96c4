/*
 * Immutable holder for a single message string; getInstance simply calls the constructor.
 */
package com.xy.tool.sunny.ui.connect;

public class DSMessageWrap {
    public final String message;

    public DSMessageWrap(String message) {
        this.message = message;
    }

    public static DSMessageWrap getInstance(String message) {
        return new DSMessageWrap(message);
    }
}
