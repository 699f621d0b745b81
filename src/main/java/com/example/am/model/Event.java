/*
 * Immutable message carrying an int code, a text key and a typed payload, all fixed in the
 * constructor.
 */
package com.example.am.model;

/**
 * EventBus payload; subscribers switch on msg.
 */
public class Event<T> {
    private int code;
    private String msg;
    private T data;

    /**
     * No setters exist, so a changed event needs a new instance.
     */
    public Event(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
