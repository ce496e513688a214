/*
 * Declares a repeatable, method-only format check whose pattern is chosen from the Consts.Format
 * enum. It is bound through @Constraint to PatternFormatValidator and wrapped in
 * RepeatPatternFormat when repeated. Because it targets METHOD, it can also annotate annotation
 * members, as the value() of Phone, PostCode, QQ and the Pwd checks shows.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.PatternFormatValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc 格式-正则校验
 * 
 *       作用：
 *       （1）只能放到Action方法上；
 *       （2）pattern不能为缺省值，请注意；
 *       （3）required：为true时，则值不能为null，才进行正则判断；
 * 
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = PatternFormatValidator.class)
@Repeatable(RepeatPatternFormat.class)
public @interface PatternFormat {

	@ExistParam
	public String[] value() default {};

	public Consts.Format pattern() default Consts.Format.NULL;

	/**
	 * @Desc	是否为必传参数。当规则为可选项时，需要把这个属性的bool置为false
	 */
	public boolean required() default false;

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";

	/**
	 * Empty by default, unlike Phone and the similar wrappers, which supply their own text.
	 */
	public String msg() default "";

}
