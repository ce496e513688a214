/*
 * Receives a single item for processing afterwards.
 */
package com.jfinal.ext.inteceptor.execl;

public interface PostExcelProcessor<T> {
	/**
	 * 后置处理
	 * @param t
	 */
	public void process(T t);
}
