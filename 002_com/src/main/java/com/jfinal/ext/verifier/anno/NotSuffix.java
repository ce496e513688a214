/*
 * Declares a repeatable, method-only ban on suffixes, bound via @Constraint to NotSuffixValidator
 * and grouped into RepeatNotSuffix when repeated. Here str holds several suffixes, and it defaults
 * to an empty array.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.NotSuffixValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc NotSuffix校验
 * 
 *       作用：
 *       （1）只能放到Action方法上；
 *       （2）校验：若 值 含有 指定字符串（前者）为结尾，则抛出异常；
 *       （3）忽略大小写：由 igonreUpperCase 决定；
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = NotSuffixValidator.class)
@Repeatable(RepeatNotSuffix.class)
public @interface NotSuffix {

	@ExistParam
	public String[] value() default {};

	/**
	 * @Desc 存在的，禁止出现的 后缀字符串
	 */
	public String[] str() default {};
	
	
	/**
	 * @Desc 判断 非后缀字符串 时，是否忽略大小写
	 */
	public Consts.IgonreUpperCase igonreUpperCase() default Consts.IgonreUpperCase.TRUE;

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";

	public String msg() default "";

}
