/*
 * Declares a repeatable null check for action methods, bound via @Constraint to NotNullValidator
 * and wrapped in RepeatNotNull when used more than once. Because the target is METHOD only, its
 * @Inherited has no effect.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.NotNullValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc NotNull校验
 * 
 *       作用：
 *       （1）如果参数值为null，则返回异常校验；
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = NotNullValidator.class)
@Repeatable(RepeatNotNull.class)
public @interface NotNull {

	/**
	 * Names the parameters to check. The default is an empty array, since annotation members can
	 * never be null.
	 */
	public String[] value() default {};

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";

	public String msg() default "";

}
