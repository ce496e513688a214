package com.jfinal.ext.verifier.validator;

import com.jfinal.core.Controller;

import java.lang.annotation.Annotation;

/**
 * 校验者工厂接口
 * 
 *
 */
public interface IValidatorFactory {
	
	/**
	 * 校验
	 * @param c 控制器
	 * @param anno 多注解时每次通过该方法传进来一个注解
	 */
	public void validator(Controller c, Annotation anno);

}
