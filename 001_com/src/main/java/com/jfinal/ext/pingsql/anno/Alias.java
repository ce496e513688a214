package com.jfinal.ext.pingsql.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Alias the field, support for "[]", "()" support for email, mobile string verification, Email ":e" mobile phone ":m" <br>
 * Such as alias = {"phone:m"," start_time [start_time]:","_end_time ( \"^(?!-).*\" ):"}<br>
 * */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.LOCAL_VARIABLE})
public @interface Alias
{
	// Required: there is no default, so every Alias must give a name.
	String name();
	
	// Alias rules for the name, using the "[]", "()", ":e" and ":m" forms described on this type.
	String[] value() default {};
	
}
