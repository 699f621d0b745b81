package com.example.am.common.http;

/**
 * A failed request: the server's code and message, or a local error code (see
 * util.ErrorMessageFactory) with its text.
 */
public class BaseException extends Exception {

    private String code;
    private String displayMessage;

    public BaseException() {
    }

    public BaseException(String code, String displayMessage) {
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
