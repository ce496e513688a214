/*
 * Decides for a row, given its index and cell strings, returning a boolean.
 */
package com.jfinal.ext.inteceptor.execl.interfaces;

import java.util.List;

public  interface RowFilter {
	boolean doFilter(int  rowIndex,List<String> rowValues);
}
