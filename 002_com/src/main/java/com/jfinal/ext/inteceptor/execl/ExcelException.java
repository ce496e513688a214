/*
 * Unchecked exception built from either a message or a wrapped cause.
 */
package com.jfinal.ext.inteceptor.execl;

public class ExcelException extends RuntimeException {
	private static final long serialVersionUID = -5527892489451276277L;
	public ExcelException(String message) {
		super(message);
	}

	public ExcelException(Throwable cause) {
		super(cause);
	}
}
