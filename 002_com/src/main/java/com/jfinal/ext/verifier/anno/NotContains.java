/*
 * Declares a method-only rule against a substring, bound through @Constraint to
 * NotContainsValidator. It is @Repeatable, so two or more uses on one action are stored inside a
 * RepeatNotContains. In that case getAnnotation(NotContains.class) returns null, and
 * getAnnotationsByType must be used instead.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.NotContainsValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc NotContains校验
 * 
 *       作用：
 *       （1）只能放到Action方法上；
 *       （2）判断参数值是否包含 str 属性中设置的子字符串；
 *       （3）忽略大小写：igonreUpperCase为true |默认；
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = NotContainsValidator.class)
@Repeatable(RepeatNotContains.class)
public @interface NotContains {

	public String[] value() default {};

	/**
	 * @Desc 存在的，禁止出现的 子字符串
	 */
	public String str() default "";
	
	/**
	 * @Desc 判断 非包含 时，是否忽略大小写
	 */
	public Consts.IgonreUpperCase igonreUpperCase() default Consts.IgonreUpperCase.TRUE;

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";

	public String msg() default "";

}
