/*
 * Pairs a fixed string code with an optional payload of any type for posting through EventBus; the
 * one-argument constructor leaves the data null.
 */
package com.lantalio.common.util.base;

/**
 * An EventBus message: a code and optional data.
 */
public class MessageEvent<T> {

    private final String code;
    private T data;

    public MessageEvent(String code) {
        this.code = code;
    }

    public MessageEvent(String code, T data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
