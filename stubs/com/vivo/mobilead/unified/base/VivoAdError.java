// Part of the stand-in for the vivo ad SDK (com.vivo.mobilead): a load error.
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    private int code;
    private String msg;

    public VivoAdError(String msg) {
        this.msg = msg;
    }

    /**
     * The code is never set, so it is always 0 here, unlike the vivo SDK's errors.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
