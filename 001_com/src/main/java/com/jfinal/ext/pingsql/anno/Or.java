package com.jfinal.ext.pingsql.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  1、eq,like,ltOrEq,gtOrEq,isEmpty,gt,lt
 * 	2、简单对象的查询 示例 ： status = 1 and create_uname like "%wang%" and( type = 2 or type= 1 )
 * 
 * */

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.LOCAL_VARIABLE})
public @interface Or
{
	
	// Paras joined by OR inside one bracketed group, as in the example on this type.
	String[] value() default {};
	//column like'value%' 
	String[] prefixLike() default {};
	
	String[] suffixLike() default {};
	
	String[] like() default {};
	//column > 'value'
	String[] gt() default {};
	//column >= 'value'
	String[] gtOrEq() default {};
	//column = 'value'
	String[] eq() default {};
	//column != 'value'
	String[] notEq() default {};
	//column <= 'value'
	String[] ltOrEq() default {};
	//column is null
	String[] isNull() default {};
	//column is not null
	String[] isNotNull() default {};
	//column ='' , 这里不做过多的校验，只针对字符串
	String[] isEmpty() default {};
	//column != ''
	String[] isNotEmpty() default {};
	//column ='' or null
	String[] isEmptyOrNull() default {};
			
	// Reads as column is neither '' nor null, the inverse of isEmptyOrNull.
	String[] isNotEmptyAndNull() default {};
	//column < 'value'
	String[] lt() default {};
	
	// Formula-based conditions; unmet ones are skipped.
	Additionals[] additionals() default {};
				
	Additional[] additional() default {};
	
	String[] requestSession() default {};
	
	String[] requestAttr() default {};
	
	// Per-entry session lookups with type and operator, unlike requestSession which holds names
	// only.
	RequestSessionInfo[] requestSessionInfo() default {};
	
	RequestAttrInfo[] requestAttrInfo() default {};
	//[x,y] columnValue.betweenAnd(x,y) ;columnValue>x && columnValue <y
	BetweenAnd[] betweenAnd() default {};
	//in (x,y)
	In[] in() default {};
	//not in(x,y)
	NotIn[] notIn() default {};
	
}
