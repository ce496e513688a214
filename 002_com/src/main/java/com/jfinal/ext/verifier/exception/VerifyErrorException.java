/*
 * Signals that a request value failed its annotation; carries the annotation's key and msg for the
 * answer.
 */
package com.jfinal.ext.verifier.exception;

/**
 * 校验不通过
 */
public class VerifyErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final String msg;

	public VerifyErrorException(String key, String msg) {
		super(msg);
		this.key = key;
		this.msg = msg;
	}

	public String getKey() {
		return key;
	}

	public String getMsg() {
		return msg;
	}
}
