/*
 * Receives a list of items for processing beforehand.
 */
package com.jfinal.ext.inteceptor.execl;

import java.util.List;

public interface PreListProcessor<T> {
	/**
	 * 前置处理
	 * @param items
	 */
	public void process(List<T> items);
}
