/*
 * Method-level runtime annotation that @Constraint binds to SqlValidator. It carries the statement
 * or template name, its parameters, and how an empty result is judged. Only value is required;
 * every other element has a default.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.SqlValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * SQL校验：sql(或sql模板名)查询结果为空/不为空时通过
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = SqlValidator.class)
public @interface SQL {
	/** sql语句，或sql模板中的sql名(不含空格) **/
	String value();
	/** sql参数：请求中有同名参数时取其值，否则为参数名本身 **/
	String[] sqlParam() default {};
	/** 以Map方式传参给sql模板(Db.getSqlPara) **/
	boolean isMap() default false;
	/** 查询结果为空时通过，否则不为空时通过 **/
	boolean emptyReturnTrue() default false;
	/** 自定义key值 **/
	String key() default "";
	String msg() default "";
}
