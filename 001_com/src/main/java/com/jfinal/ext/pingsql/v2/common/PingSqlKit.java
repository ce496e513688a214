/*
 * Turns a method name, a column and values into a SQL condition fragment by filling the templates
 * from SqlOperator.operatorMap(). pinSql picks the template and puts the column into {0}, then
 * passes each value to pinSqlItem. pinSqlItem either inlines the value as a literal through
 * getSqlValue or writes ? and appends the value to the caller's params list, so params grows in
 * the order placeholders are filled. Array values expand into comma-separated placeholders, and
 * like and in method names reshape values through getLikeVal and getInVal.
 */
package com.jfinal.ext.pingsql.v2.common;

import cn.renraro.utils.StrConvertKit;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * PingSql的工具类
 */
public class PingSqlKit {

    /**
     * 获取任意名字，默认给其加反引号。
     * <p/>
     * 比如输入userId，返回`userId`，名字中的反引号双写
     *
     * @param name
     */
    public static String getName(final String name) {
        // Backticks inside the name are doubled before wrapping, e.g. a`b becomes `a``b`.
        return "`" + name.replace("`", "``") + "`";
    }

    /**
     * 根据表名加打印类型，获取完整的列名称，如果表名为空，则只打印转换后的列名称
     *
     * @param tableName         表名称
     * @param columnName        列名称
     * @param columnPrintType   打印类型
     */
    public static String getFullColumnName(String tableName, String columnName, Consts.ColumnPrintType columnPrintType) {
        // Only an empty table name drops the prefix; otherwise the result has the form
        // `table`.`column`.
        if ("".equals(tableName)) {
            return getColumnName(columnPrintType, columnName);
        }
        return getName(tableName) + "." +  getColumnName(columnPrintType, columnName);
    }

    /**
     * 按照打印类型转换列名称，并加反引号
     *
     * @param columnPrintType   打印类型
     * @param name              列名称
     */
    public static String getColumnName(Consts.ColumnPrintType columnPrintType, String name) {
        switch (columnPrintType) {
            case LOWER_CASE:
                return getName(name.toLowerCase());
            case UPPER_CASE:
                return getName(name.toUpperCase());
            case CAMEL_CASE:
                return getName(StrConvertKit.camelCase(name));
            case UNDER_LINE_LOWER_CASE:
                return getName(StrConvertKit.underscore(name));
            case UNDER_LINE_UPPER_CASE:
                return getName(StrConvertKit.underscore(name, true));
            // DEFAULT lands here, so the name is quoted unchanged.
            default:
                return getName(name);
        }
    }

    /**
     * 根据方法名字取得操作符模板，把列名称和参数值拼接成sql语句，
     * 使用预编译时把值放入params中。
     *
     * @param methodName    方法名字
     * @param columnName    列名称
     * @param paramValues   参数值，如果是数组则会获取多个参数继续解析
     * @param params        PreparedStatement的参数集合
     * @param isPingValue   是否强制不使用预编译，就是SQL语句替换问号后，直接丢给数据库执行
     * @param isNotString   是否不把字段值当做字符串来处理，数字直接获取toString的值
     */
    public static String pinSql(String methodName,
                                String columnName,
                                Object paramValues,
                                List<Object> params,
                                boolean isPingValue,
                                boolean isNotString) {
        String sql = "";
        // An unknown method name, or a template that is empty (additional, additionals), returns
        // an empty string and leaves params untouched.
        if (SqlOperator.operatorMap().containsKey(methodName)) {
            sql = SqlOperator.operatorMap().get(methodName);
            if (!"".equals(sql)) {
                sql = sql.replace("{0}", columnName);
                if (paramValues != null) {
                    // in and notIn wrap the whole value in a one-element array so it fills {1}
                    // alone and pinSqlItem expands it, e.g. in with {3,5} becomes " col IN (?,?) "
                    // with params [3,5].
                    paramValues = getInVal(methodName, paramValues);
                    // 值的占位符从1开始
                    if (paramValues.getClass().isArray()) {
                        // The value must be an Object[]; a primitive array passes isArray but
                        // fails this cast.
                        Object[] objs = (Object[]) paramValues;
                        // 只取有占位符的值，如 = 只用第一个值
                        for (int i = 0; i < objs.length && sql.contains("{" + (i + 1) + "}"); i++) {
                            sql = pinSqlItem(methodName, i + 1, sql, params, objs[i], isPingValue, isNotString);
                        }
                    } else {
                        sql = pinSqlItem(methodName, 1, sql, params, paramValues, isPingValue, isNotString);
                    }
                }
            }
        }

        return sql;
    }

    /**
     * 根据占位符序号，对单个SQL语句进行添加，如果是数组，则进行递归解析
     *
     * @param methodName    方法名字
     * @param i             占位符序号
     * @param sql           sql语句
     * @param params        PreparedStatement的参数集合
     * @param paramVal      值
     * @param isPingValue   是否强制不使用预编译，就是SQL语句替换问号后，直接丢给数据库执行
     * @param isNotString   是否不把字段值当做字符串来处理，数字直接获取toString的值
     * @return 最终的sql语句
     */
    private static String pinSqlItem(String methodName,
                                     int i,
                                     String sql,
                                     List<Object> params,
                                     Object paramVal,
                                     boolean isPingValue,
                                     boolean isNotString) {
        // A nested array replaces {i} with {1},{2},... for its own length, then fills those new
        // placeholders by recursion, each element adding its own ? or literal.
        if (paramVal.getClass().isArray()) {
            Object[] objs = (Object[]) paramVal;
            String newSql = "";
            for (int t = 0; t < objs.length; t++) {
                newSql += "{" + (t + 1) + "}";
                if (t != objs.length - 1) {
                    newSql += ",";
                }
            }
            sql = sql.replace("{" + i + "}", newSql);

            // 逐个替换展开后的占位符
            for (int t = 0; t < objs.length; t++) {
                sql = pinSqlItem(methodName, t + 1, sql, params, objs[t], isPingValue, isNotString);
            }

        } else {
            // Like wildcards are applied to each scalar value here, after any array expansion.
            paramVal = getLikeVal(methodName, paramVal);
            if (isPingValue) {
                sql = sql.replace("{" + i + "}", getSqlValue(paramVal, isNotString));
            } else {
                sql = sql.replace("{" + i + "}", "?");
                // Appending right after writing ? keeps params in the same order in which the
                // placeholders are filled.
                params.add(paramVal);
            }
        }

        return sql;
    }

    /**
     * 拼接到SQL中的值：不当做字符串处理的数字原样，其它值放入转义后的单引号字符串字面量中
     *
     * @param val           值
     * @param isNotString   是否不把字段值当做字符串来处理
     */
    public static String getSqlValue(Object val, boolean isNotString) {
        String str = String.valueOf(val);
        // Only plain decimals match (optional minus, digits, optional fraction), so "-12.5" stays
        // bare while "1e3" or "+4" are quoted.
        if (isNotString && str.matches("-?\\d+(\\.\\d+)?")) {
            return str;
        }
        // Backslashes and single quotes are doubled inside the literal, e.g. O'Brien becomes
        // 'O''Brien'.
        return "'" + str.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * 根据不同的like匹配方式，获取对应的字段值
     *
     * @param methodName    方法名字
     * @param val           值
     */
    private static Object getLikeVal(String methodName, Object val) {
        // The map is rebuilt on every call; any other method name returns val untouched, while
        // like with "ab" gives the String "%ab%".
        Map<String, Object> likeMap = Maps.newHashMap();
        likeMap.put("prefixLike", "%" + val);       // 左匹配
        likeMap.put("like", "%" + val + "%");       // 左右匹配
        likeMap.put("suffixLike", val + "%");       // 右匹配
        return likeMap.containsKey(methodName) ? likeMap.get(methodName) : val;
    }

    /**
     * 根据不同的in匹配方式，获取对应的字段值
     *
     * @param methodName    方法名字
     * @param val           值
     */
    private static Object getInVal(String methodName, Object val) {
        if ("in".equals(methodName) || "notIn".equals(methodName)) {
            return new Object[]{val};
        }
        return val;
    }
}
