/*
 * Groups the enums that shape SQL building: the connector text placed between conditions, integer
 * codes for how a missing column is handled, and the column-name formats that
 * PingSqlKit.getColumnName switches on.
 */
package com.jfinal.ext.pingsql.v2.common;

/**
 * 常量定义
 */
public class Consts {
    /**
     * 操作符定义
     */
    public static enum Operator {
        ;
    }

    /**
     * 逻辑连接符定义
     */
    public static enum SqlLogic {
        /**
         * 逻辑与，返回的查询语句为d1 AND d2
         */
        AND(" AND "),

        /**
         * 逻辑或，返回的查询语句为d1 OR d2
         */
        OR(" OR ")
        ;

        /**
         * Stored with a space on each side, so conditions can be joined directly, e.g. "a = ?" +
         * AND.value() + "b = ?" gives "a = ? AND b = ?".
         */
        private final String value;

        private SqlLogic(String value) {
            this.value = value;
        }

        /**
         * 取值
         */
        public String value(){
            return value;
        }
    }

    /**
     * 查询未找到字段时行为
     */
    public static enum NotFoundColumn {
        /**
         * 不抛出异常
         */
        NOT_THROW_EXCEPTION(0),

        /**
         * 抛出异常
         */
        THROW_EXCEPTION(1),

        /**
         * 非Ajax抛出异常
         */
        NOT_AJAX_THROW_EXCEPTION(2),

        /**
         * Ajax抛出异常
         */
        AJAX_THROW_EXCEPTION(3)
        ;

        /**
         * Integer code exposed through value(), running 0 to 3 in declaration order.
         */
        private final int value;

        private NotFoundColumn(int value) {
            this.value = value;
        }

        /**
         * 取值
         */
        public int value(){
            return value;
        }
    }

    /**
     * column打印和输出格式定义
     */
    public static enum ColumnPrintType {
        /**
         * Falls to the default branch of PingSqlKit.getColumnName, so the name is only wrapped in
         * backticks and never converted.
         */
        DEFAULT(0),
        LOWER_CASE(1),              // 小写表列
        UPPER_CASE(2),              // 大写表列
        CAMEL_CASE(3),              // 驼峰表列
        UNDER_LINE_LOWER_CASE(4),   // 下划线小写表列
        UNDER_LINE_UPPER_CASE(5)    // 下划线大写表列
        ;

        private final int value;

        ColumnPrintType(int value) {
            this.value = value;
        }

        /**
         * 取值
         */
        public int value(){
            return value;
        }
    }
}
