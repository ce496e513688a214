/*
 * Declares the method-level constraint that SafeHtmlValidator checks. It limits the named request
 * parameters to HTML allowed by a chosen jsoup whitelist, plus extra tags and extra tags with
 * attributes. It is kept at runtime so its attributes can be read by reflection.
 */
package com.jfinal.ext.verifier.anno;

import com.jfinal.ext.verifier.validator.Constraint;
import com.jfinal.ext.verifier.validator.impl.SafeHtmlValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数值只能含有白名单内的html
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Constraint(validatedBy = SafeHtmlValidator.class)
public @interface SafeHtml {
	/**
	 * Lists the request parameter names to check; the default is empty, so the annotation names no
	 * parameter unless values are given.
	 */
	@ExistParam
	String[] value() default {};
	/** 白名单 **/
	WhitelistType whitelistType() default WhitelistType.NONE;
	/** 附加的标签 **/
	String[] additionalTags() default {};
	/** 附加的标签及其属性 **/
	Tag[] additionalTagsWithAttributes() default {};

	/** jsoup 的白名单 **/
	enum WhitelistType {
		NONE, SIMPLE_TEXT, BASIC, BASIC_WITH_IMAGES, RELAXED
	}

	/** 标签及其允许的属性 **/
	@Retention(RetentionPolicy.RUNTIME)
	@interface Tag {
		/**
		 * Each Tag pairs one tag name with the attributes allowed on it; attributes defaults to an
		 * empty list.
		 */
		String name();
		String[] attributes() default {};
	}
	/** 自定义key值 **/
	String key() default "";
	String msg() default "";
}
