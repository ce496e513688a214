package com.jfinal.ext.verifier.validator;

import com.jfinal.core.Controller;
import com.jfinal.ext.verifier.ValidRender;

/**
 * 在afterHandler中自定义跳到错误的页面或者返回json信息
 *
 */
public interface IValidRender {
	
	/**
	 * 展示错误信息
	 * @param c 当前控制器
	 * @param render 当前注解
	 * @param errorKey 错误key	key由用户来定，用户可以自动以判断用来展示错误信息的key
	 * @param errorMsg 错误信息
	 */
	void render(Controller c,ValidRender render,String errorKey,String errorMsg);

}
