/*
 * Repeatable method constraint checked by ContainsValidator; it names parameters in value and
 * carries the substring str plus a case option.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.ContainsValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数字符串包含
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = ContainsValidator.class)
@Repeatable(RepeatContains.class)
public @interface Contains {

	@ExistParam
	String[] value() default {};

	/**
	 * Empty unless set on each use.
	 */
	String str() default "";

	/**
	 * Defaults to the TRUE constant of Consts.IgonreUpperCase when omitted.
	 */
	Consts.IgonreUpperCase igonreUpperCase() default Consts.IgonreUpperCase.TRUE;

	/** 自定义key值 **/
	String key() default "";

	/**
	 * Empty by default, so no fallback text is supplied.
	 */
	String msg() default "";
}
