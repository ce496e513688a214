/*
 * Receives a list of items for processing afterwards.
 */
package com.jfinal.ext.inteceptor.execl;

import java.util.List;

public interface PostListProcessor<T> {
	/**
	 * 后置处理
	 * @param items
	 */
	public void process(List<T> items);
}
