package com.jfinal.ext.inteceptor.execl.interfaces;

/**
 * 
 * 接口CellConvert 功能: 结果转换, 主要是在获取插入的时候起作用
 * 
 */
public interface CellConvert<T> {
	/**
	 * 根据获取到的结果，根据定义的规则进行转换
	 * @param content 读取到的原始值
	 * @param target 当有需要通过目标值推断真实值时， 此时传入真实对象
	 * @return 转换后的真实值
	 */
	T convert(String content, T target);
}
