package com.lantalio.common.util.utils;

/**
 * Callback that receives a Throwable; handling is left to each implementation.
 */
public interface ExceptionDispose {
    /**
     * 处理异常
     *
     * @param error 要处理的异常
     */
    void dispose(Throwable error);
}
