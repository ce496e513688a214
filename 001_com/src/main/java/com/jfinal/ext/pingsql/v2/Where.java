package com.jfinal.ext.pingsql.v2;

import com.jfinal.ext.pingsql.anno.And;
import com.jfinal.ext.pingsql.anno.AndOr;
import com.jfinal.ext.pingsql.anno.Or;
import com.jfinal.ext.pingsql.anno.OrAnd;
import com.jfinal.ext.pingsql.v2.anno.ColumnInfo;
import com.jfinal.ext.pingsql.v2.common.Consts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Where {

	/**
	 * 将ajax/request中的某个参数作为查询where语句
	 * 查询方式取决于defaultLogic
	 * @return String[]
	 */
	String[] value() default {};
	
	/**
	 * 排除的查询参数
	 * @return String[]
	 */
	String[] excludeParam() default {};
	
	/**
	 * 不是key=value值的列/表名
	 * @return String[]
	 */
	String[] notString() default {};
	
	/**
	 * 是否拼接 WHERE , 使用场景: 需要连接两条语句(如count操作) , 如果true的话, 拼接where
	 * @return boolean
	 */
	boolean hasWhere() default false;

	/**
	 * 默认表名或者 传参名
	 * @return ColumnInfo[]
	 */
	ColumnInfo[] columnInfo() default {};
	
	/**
	 * 执行注解中参数类型为and的条件
	 * @return And[]
	 */
	And[] and() default {};
	
	/**
	 * 执行注解中参数类型为or的条件
	 * @return Or[]
	 */
	Or[] or() default {};
	
	/**
	 * 按顺序执行注解中参数类为andOr的条件
	 * @return AndOr[]
	 */
	AndOr[] andOr() default {};
	
	/**
	 * 按顺序执行注解中参数类为orAnd的条件
	 * @return OrAnd[]
	 */
	OrAnd[] orAnd() default {};
	
	/**
	 * 没注明时, 各个条件间默认使用的逻辑
	 * @return SqlLogic
	 */
	Consts.SqlLogic defaultLogic() default Consts.SqlLogic.AND;
	
	/**
	 * 是否使用request所有的参数
	 * @return boolean
	 */
	boolean pingAllPara() default true;
	
	/**
	 * 是否拼接value的值, 使用场景: 有些时候前台传的是code,值的对应关系是数据库逻辑, 这个时候我们只需要拼接value的值
	 * @return boolean
	 */
	boolean pingValue() default false;
	
	/**
	 * 当参数列表未找到对应前台传来的参数处理方式
	 * @return NotFoundColumn
	 */
	Consts.NotFoundColumn notFoundColumn() default Consts.NotFoundColumn.THROW_EXCEPTION;

}
