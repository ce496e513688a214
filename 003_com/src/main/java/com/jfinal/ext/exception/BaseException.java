/*
 * Unchecked base exception carrying a message and optionally a cause, so callers need not declare
 * it.
 */
package com.jfinal.ext.exception;

/**
 * 框架的基础异常
 */
public class BaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
