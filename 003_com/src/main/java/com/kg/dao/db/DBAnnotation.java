/*
 * Runtime-retained marker annotations for fields, readable by reflection, tag columns as
 * auto-increment, Blob, primary key, or skipped on insert; they carry no attributes.
 */
package com.kg.dao.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class DBAnnotation {
	/***
	 * 表自增
	 */
	@Target(value = ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface AUTO_INCREMENT {
		
	}

	/***
	 * 表Blob
	 */
	@Target(value = ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface BLOB {

	}

	/***
	 * 表主键
	 */
	@Target(value = ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface PRIMARYKEY {

	}
	
	/***
	 * 表insert时忽略
	 */
	@Target(value = ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface NO_INSERT {

	}
}
