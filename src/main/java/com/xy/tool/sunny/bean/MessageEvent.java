/*
 * Mutable event that pairs an int code with a login string; both are set by the constructor and
 * can be changed through the setters.
 */
package com.xy.tool.sunny.bean;

public class MessageEvent {
    public int code ;
    public String login;


    public MessageEvent(int code, String login) {
        this.code = code;
        this.login = login;
    }

    public int getCode() {
        return code;
    }

    public String getLogin() {
        return login;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLogin(String login) {
        this.login = login;
    }

}
