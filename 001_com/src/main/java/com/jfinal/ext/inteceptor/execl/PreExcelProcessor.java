/*
 * Receives a single item for processing beforehand.
 */
package com.jfinal.ext.inteceptor.execl;

public interface PreExcelProcessor<T> {
	/**
	 * 前置处理
	 * @param t
	 */
	public void process(T t);
}
