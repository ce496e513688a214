/*
 * Exposes an entity's values as an array of cell strings.
 */
package com.jfinal.ext.inteceptor.execl.entry;

public interface Cellable {
	/**
	 * 将实体对象转换成数组
	 */
	public String[] getCellValues();
}
