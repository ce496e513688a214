/*
 * Binds PcValidator through @Constraint to an action method or a controller class. It mirrors
 * NotPC, with the same members and default message, and @Inherited lets subclasses take a
 * class-level use.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.PcValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc PC校验
 * 
 * 			作用：
 *  			   （1）只能放在Action方法｜类 上；
 *   		   （2）校验该Action方法是否前台请求方式为pc
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE})
@Constraint(validatedBy = PcValidator.class)
public @interface PC {

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";
	
	// Set msg to tell this apart from NotPC, which shares this default text.
	public String msg() default "错误的请求类型";
}
