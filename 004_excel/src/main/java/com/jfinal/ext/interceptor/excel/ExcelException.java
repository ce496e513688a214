/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.jfinal.ext.interceptor.excel;

@SuppressWarnings("serial")
public class ExcelException extends Exception {
	public ExcelException(String msg){
		super(msg);
	}
}
