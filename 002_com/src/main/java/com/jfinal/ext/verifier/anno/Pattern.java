/*
 * Declares a repeatable, method-only rule with a custom regular expression, bound through
 * @Constraint to PatternValidator and gathered into RepeatPattern when repeated. The expression
 * here is free text, whereas PatternFormat picks from Consts.Format.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.PatternValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc 正则校验
 * 
 *       作用：
 *       （1）只能放到Action方法上；
 *       （2）pattern属性，放自定义正则规则；
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = PatternValidator.class)
@Repeatable(RepeatPattern.class)
public @interface Pattern {

	@ExistParam
	public String[] value() default {};

	/**
	 * The expression is stored as a plain String, and an annotation cannot check it, so a
	 * malformed expression still compiles.
	 */
	public String pattern() default "";

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";

	public String msg() default "";

}
