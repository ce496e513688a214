/*
 * Unchecked exception for Excel errors, built from a message or a cause.
 */
package com.jfinal.ext.inteceptor.execl.entry;

public class ExcelException extends RuntimeException {

	private static final long serialVersionUID = -5527892489451276277L;

	public ExcelException(String message) {
		super(message);
	}

	public ExcelException(Throwable cause) {
		super(cause);
	}
}
