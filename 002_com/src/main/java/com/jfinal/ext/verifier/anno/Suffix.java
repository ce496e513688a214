/*
 * Method-level constraint handled by SuffixValidator. It passes a parameter value that ends with
 * the suffix strings in str. Matching ignores case by default, because igonreUpperCase defaults to
 * TRUE, and the annotation also carries a custom key and message.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.SuffixValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Suffix校验：值以指定字符串结尾则通过，忽略大小写由 igonreUpperCase 决定
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = SuffixValidator.class)
public @interface Suffix {
	@ExistParam
	String[] value() default {};
	/** 后缀字符串 **/
	String[] str() default {};
	/** 判断后缀字符串时，是否忽略大小写 **/
	Consts.IgonreUpperCase igonreUpperCase() default Consts.IgonreUpperCase.TRUE;
	/** 自定义key值 **/
	String key() default "";
	String msg() default "";
}
