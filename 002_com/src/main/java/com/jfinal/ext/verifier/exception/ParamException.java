/*
 * Signals a wrong validator configuration, such as an annotation attribute that is missing.
 */
package com.jfinal.ext.verifier.exception;

/**
 * 注解参数配置错误
 */
public class ParamException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ParamException(String message) {
		super(message);
	}

	public ParamException(Throwable cause) {
		super(cause);
	}
}
