/*
 * Declares a repeatable, method-only ban on prefixes, bound through @Constraint to
 * NotPrefixValidator, with RepeatNotPrefix as the container for repeated uses. Its members match
 * Prefix and NotSuffix: parameter names, an array of candidate prefixes, a case flag, and the key
 * and message pair.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.NotPrefixValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc NotPrefix校验
 * 
 *       作用：
 *       （1）只能放到Action方法上；
 *       （2）校验：若 值 含有 指定字符串（前者）为开头，则抛出异常；
 *       （3）忽略大小写：由 igonreUpperCase 决定；
 * ---------------------------------------------------------------------------------------------------|
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = NotPrefixValidator.class)
@Repeatable(RepeatNotPrefix.class)
public @interface NotPrefix {

	@ExistParam
	public String[] value() default {};

	/**
	 * @Desc 存在的，禁止出现的 前缀字符串
	 */
	public String[] str() default {};
	
	
	/**
	 * @Desc 判断 非前缀字符串 时，是否忽略大小写
	 */
	public Consts.IgonreUpperCase igonreUpperCase() default Consts.IgonreUpperCase.TRUE;

	/**
	 * @Desc 校验通过后保存字段
	 */
	public String key() default "";

	public String msg() default "";

}
