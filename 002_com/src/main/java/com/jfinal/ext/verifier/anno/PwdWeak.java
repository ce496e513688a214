/*
 * Applies the Consts.Format.PWD format through the @PatternFormat on value(). @Constraint names
 * NotValidValidator, and RepeatPwdWeak is the container when it is repeated on one action.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.NotValidValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc 弱密码验证
 * 
 *       {@link PatternFormat}正则校验扩展
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = NotValidValidator.class)
@Repeatable(RepeatPwdWeak.class)
public @interface PwdWeak {

	/**
	 * The format constant is fixed in the annotation type, so a different pattern needs a new
	 * annotation or PatternFormat used directly.
	 */
	@PatternFormat(pattern = Consts.Format.PWD)
	public String[] value() default {};

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";

	public String msg() default "密码格式错误";

}
