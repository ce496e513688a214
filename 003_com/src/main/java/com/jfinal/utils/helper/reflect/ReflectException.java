/*
 * Unchecked exception for reflection failures, built either around a cause or with a message.
 */
package com.jfinal.utils.helper.reflect;

/**
 * 反射调用异常
 */
public class ReflectException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ReflectException(Throwable cause) {
        super(cause);
    }

    public ReflectException(String message) {
        super(message);
    }
}
