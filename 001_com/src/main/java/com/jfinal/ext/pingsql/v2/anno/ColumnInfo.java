package com.jfinal.ext.pingsql.v2.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于局部变量，描述数据表列与参数的对应关系
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.LOCAL_VARIABLE)
public @interface ColumnInfo {
    /**
     * 表名称
     */
    String tableName() default "";

    /**
     * 对应数据表列的参数名称，比如userName
     */
    String[] paramName() default {};

    /**
     * 数据表列名称，比如user_name
     */
    String[] columnName() default {};
}
