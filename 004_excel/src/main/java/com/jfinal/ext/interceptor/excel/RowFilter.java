/*
 * Tests a row, given its sheet index and list of values, returning a boolean verdict.
 */
package com.jfinal.ext.interceptor.excel;

import java.util.List;

public interface RowFilter {
	public boolean doFilter(int sheetIndex, List<?> list);
}
