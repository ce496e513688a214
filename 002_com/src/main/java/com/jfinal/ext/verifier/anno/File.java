/*
 * Repeatable method constraint checked by FileValidator with required, per-file and total size,
 * suffix and type settings, each failure kind having its own message member.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.FileValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = FileValidator.class)
@Repeatable(RepeatFile.class)
public @interface File {
	/**
	 * value carries no ExistParam marker, unlike most parameter lists here.
	 */
	String[] value() default {};
	
	
	/**
	 * required defaults to false; under the byte unit stated below, a 2 MB maxSize is written
	 * 2*1024*1024, which is 2097152.
	 */
	boolean required() default false;
	/**
	 * 允许上传的文件大小
	 * 单位byte(字节), 1kb = 1024, 1m = 1024*1024, 1g = 1024*1024*1024
	 */
	long maxSize() default 0;
	
	/**
	 * 允许上传的格式， 默认不限制
	 */
	String[] suffix() default {};
	
	/**
	 * 文件类型，传入自定义的枚举类型
	 */
	Consts.MineType[] mineTypeFormat() default {};
	/**
	 * 当mineTypeFormat没有传入枚举类型的时候，需要传入类型字符串
	 * 传入规则，例如上传图片 可以配置成："multipart/form-data;"
	 */
	String[] mineType() default {};
	
	/** 上传文件的总大小限制 ， 默认不限制**/
	long totalMaxSize() default 0;
	
	String key() default "";
	
	String msg() default "";
	
	
	String notFileMsg() default "文件未上传！";
	
	/**
	 * Holds one %s slot in java.util.Formatter style.
	 */
	String maxSizeMsg() default "上传的文件大小不能超过%s！";
	
	/**
	 * Also holds one %s slot.
	 */
	String suffixMsg() default "上传的文件格式必须为：%s！";
	
	String mineTypeMsg() default "上传的文件类型非法！";
	
	/**
	 * Like maxSizeMsg, carries one %s slot.
	 */
	String totalMaxSizeMsg() default "上传的文件总大小不能超过%s！";
}
