package com.jfinal.ext.pinsql;

import com.jfinal.ext.pinsql.anno.And;
import com.jfinal.ext.pinsql.anno.AndOr;
import com.jfinal.ext.pinsql.anno.BetweenAnd;
import com.jfinal.ext.pinsql.anno.ColumnInfo;
import com.jfinal.ext.pinsql.anno.Or;
import com.jfinal.ext.pinsql.anno.OrAnd;
import com.jfinal.ext.pinsql.common.Consts;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where 添加一个查询条件
 * <p>
 * 该注解作为Action的注解 添加一个查询条件用于生成sql
 *
 * @see RepeatWhere
 */
@Inherited
@Repeatable(RepeatWhere.class)
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Where {

    /**
     * WhereHandler添加的key
     * <p>
     * 当只有一个key为指定key的@Where注解时 不对key命名进行处理，直接使用指定key
     * 当有多个key为指定key的@Where时,按多个@Where注解出现顺序进行编号，如果key为'where',那么多个key的命名将为'where1,where2...',
     * 以此类推
     *
     * @return
     */
    String key() default "where";


    /**
     * 排除的参数
     *
     * @return
     */
    String[] excludeParam() default {};

    /**
     * 直接填充到sql中
     *
     * @return
     */
    String[] value() default {};

    /**
     * like 前后加上% like '%%'
     *
     * @return
     */
    String[] like() default {};

    /**
     * like 后加上% like 'xx%'
     *
     * @return
     */
    String[] prefixLike() default {};

    /**
     * like 前加上% like '%xx'
     *
     * @return
     */
    String[] suffixLike() default {};

    /**
     * 大于
     *
     * @return
     */
    String[] gt() default {};
    /**
     * 大于等于
     *
     * @return
     */
    String[] gtOrEq() default {};

    /**
     * 等于
     *
     * @return
     */
    String[] eq() default {};

    /**
     * 不等于
     *
     * @return
     */
    String[] notEq() default {};

    /**
     * 小于等于
     *
     * @return
     */
    String[] ltOrEq() default {};

    /**
     * 小于
     *
     * @return
     */
    String[] lt() default {};

    /**
     * is null
     *
     * @return
     */
    String[] isNull() default {};

    /**
     * is not null
     *
     * @return
     */
    String[] isNotNull() default {};

    /**
     * = ''
     *
     * @return
     */
    String[] isEmpty() default {};

    /**
     * <> ''
     *
     * @return
     */
    String[] isNotEmpty() default {};

    /**
     * null or ''
     *
     * @return
     */
    String[] isEmptyOrNull() default {};

    /**
     *  not null or ''
     *
     * @return
     */
    String[] isNotEmptyAndNull() default {};

    /**
     * in
     *
     * @return
     */
    String[] in() default {};

    /**
     * not in
     *
     * @return
     */
    String[] notIn() default {};

    /**
     * 直接填入sql
     *
     * @return
     */
    String[] sql() default {};

    /**
     * between and
     *
     * @return
     */
    BetweenAnd[] betweenAnd() default {};

    /**
     * 填入请求中的属性
     *
     * @return
     */
    String[] fromAttr() default {};

    /**
     * 填入session中的属性
     *
     * @return
     */
    String[] fromSession() default {};

    String[] notString() default {};

    boolean hasWhere() default false;

    ColumnInfo[] columnInfo() default {};

    And[] and() default {};

    Or[] or() default {};

    AndOr[] andOr() default {};

    OrAnd[] orAnd() default {};


    String orderBy() default "";

    String[] groupBy() default {};

    Consts.SqlLogic defaultLogic() default Consts.SqlLogic.AND;

    boolean pinAllPara() default true;

    boolean pinValue() default false;

    /**
     * 字段未找到时的处理方式
     *
     * @return
     */
    Consts.NotFoundColumn notFoundColumn() default Consts.NotFoundColumn.NOT_THROW_EXCEPTION;
}
