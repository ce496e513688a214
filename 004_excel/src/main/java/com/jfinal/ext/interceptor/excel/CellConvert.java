/*
 * Converts a raw cell value into another object, with the whole row's data available.
 */
package com.jfinal.ext.interceptor.excel;

public interface CellConvert {
	public Object convert(Object cellValue, Object rowData);
}
