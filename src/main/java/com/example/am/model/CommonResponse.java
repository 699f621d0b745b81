/*
 * Generic reply envelope that wraps a payload typed by T. Around the payload it holds a code, a
 * message, a success flag, extra info and error text, and every field has a getter and a setter.
 */
package com.example.am.model;

/**
 * Envelope of every backend reply; data holds the payload.
 */
public class CommonResponse<T> {
    private String code;
    private String message;
    /**
     * An int, unlike code, which is text, so a reply that leaves it out and one that sends 0 look
     * the same.
     */
    private int success;
    private String moreInfo;
    private String error;
    private T data;

    /**
     * Leaves every field at its default: null for the strings and data, 0 for success.
     */
    public CommonResponse() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
