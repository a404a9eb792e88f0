package com.qihoo360.antilostwatch.net;

/**
 * A server answer: its errno (0 for success), errmsg and the payload read from it.
 */
public class NetworkResult<T> {
    private final int code;
    private final String message;
    private final T entity;

    public NetworkResult(int code, String message, T entity) {
        this.code = code;
        this.message = message;
        this.entity = entity;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getEntity() {
        return entity;
    }
}
