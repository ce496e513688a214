/*
 * Tests a single cell value and returns a true or false verdict.
 */
package com.jfinal.ext.interceptor.excel;

public interface CellValidate {
	public boolean validate(Object cellValue);
}
