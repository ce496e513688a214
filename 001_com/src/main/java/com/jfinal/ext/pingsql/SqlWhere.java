package com.jfinal.ext.pingsql;

import com.jfinal.ext.pingsql.anno.Alias;
import com.jfinal.ext.pingsql.anno.And;
import com.jfinal.ext.pingsql.anno.AndOr;
import com.jfinal.ext.pingsql.anno.Or;
import com.jfinal.ext.pingsql.anno.OrAnd;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * sqlWhere if there is no Where clause<br>
 * 1、eq,prefixLike,lt,gt,ltOrEq,gtOrEq,isNull,isEmpty<br>	
 * */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SqlWhere
{

	/**
	 * Columns or paras listed here; empty by default, so an unconfigured annotation adds nothing
	 * from this member.
	 */
	String[] value() default {};
	
	/**
	 * the annotationInfo fields are annotated to exclude the fields from automatic splicing <br>
	 * */
	String[] excludeParam() default {};
	
	/**
	 * Alias the field, support for "[]", "()" support for email, mobile string verification, Email ":e" mobile phone ":m" <br>
	 * Such as alias = {"phone:m"," start_time [start_time]:","_end_time ( \"^(?!-).*\" ):"}<br>
	 * */
	Alias[] alias() default {};
	
	/**
	 * When true, the generated text is meant to follow an existing WHERE, so no WHERE keyword is
	 * added by this flag's meaning.
	 */
	boolean hasWhere() default false;
	
	/**
	 * 	如果没有声明 and or。paras都先以and 连接。
	 * */
	And[] and() default {};
	
	Or[] or() default {};
	
	AndOr[] andOr() default {};
	
	/**
	 *  and..(or) 最后的括号不用加
	 * */
	OrAnd[] orAnd() default {};
	
	/**
	 * Used between conditions when no and/or group says otherwise; the enum carries the operator
	 * text with surrounding spaces.
	 */
	SqlLogic defaultLogic() default SqlLogic.AND;
	
	/**
	 * whether to automatically blend all the para <br>
	 * default for TRUE 
	 * */
	PingAllPara pingAllPara() default PingAllPara.TRUE;
	
	/**
	 * whether column for the database table in the default pinColumnValue <br>
	 * The default is False
	 * */
	AutoPingColumnValue pingColumnValue() default AutoPingColumnValue.FALSE;
	
	/**
	 * Defaults to converting camelCase names to underscore form, e.g. startTime becomes
	 * start_time.
	 */
	CamelCaseToUnderLine camelCaseToUnderLine() default CamelCaseToUnderLine.TRUE;
	
	/**
	 * The default is POST_METHOD_THROW_EXCEPTION <br/>
	 * */
	NotFoundColumn notFoundColumn() default NotFoundColumn.POST_METHOD_THROW_EXCEPTION;
	
	/**
	 * Boolean-valued enums are used because annotation members cannot hold null and this keeps
	 * call sites reading as a named choice.
	 */
	public static enum PingAllPara
	{
		TRUE(true),
		FALSE(false)
		;
		private final boolean value;
		private PingAllPara(boolean value) {
			this.value = value;
		}
		public boolean value(){
			return this.value;
		}
	}
	
	public static enum CamelCaseToUnderLine
	{
		TRUE(true),
		FALSE(false)
		;
		private final boolean value;
		private CamelCaseToUnderLine(boolean value) {
			this.value = value;
		}
		public boolean value(){
			return this.value;
		}
	}
	
	public static enum AutoPingColumnValue
	{
		TRUE(true),
		FALSE(false)
		;
		private final boolean value;
		private AutoPingColumnValue(boolean value) {
			this.value = value;
		}
		public boolean value(){
			return this.value;
		}
	}
	
	/**
	 * Values include a leading and trailing space so they can be concatenated directly between two
	 * conditions.
	 */
	public static enum SqlLogic
	{
		AND(" AND "),
		OR(" OR ")
		;
		private final String value;
		private SqlLogic(String value) {
			this.value = value;
		}
		public String value(){
			return this.value;
		}
	}
	
	/**
	 *  Some condition fields cannot be found, and the classes that throw exceptions and continue stitching
	 * */
	public static enum NotFoundColumn
	{
		
		/**
		 * The int code, not the enum identity, groups the modes; 0 never throws.
		 */
		NOT_THROW_EXCEPTION(0),
		THROW_EXCEPTION(1),
		POST_METHOD_THROW_EXCEPTION(2),
		/**
		 * Shares code 1 with THROW_EXCEPTION, so any check on value() alone treats the two the
		 * same; compare the constants themselves to tell them apart.
		 */
		GET_METHOD_THROW_EXCEPTION(1),
		;
		private final int value;
		private NotFoundColumn(int value) {
			this.value = value;
		}
		public int value(){
			return this.value;
		}
	}
	
}
