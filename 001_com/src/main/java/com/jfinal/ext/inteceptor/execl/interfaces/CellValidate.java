/*
 * Decides whether a cell value is valid, returning true if so.
 */
package com.jfinal.ext.inteceptor.execl.interfaces;

public interface CellValidate {
	/**
	 * Cell内容验证
	 * @param cellValue
	 * @return true 表示有效 false 表示无效
	 */
	public boolean validate(Object cellValue);
}
