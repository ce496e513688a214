/*
 * Builds, once and under the class lock, a shared HashMap from method names to condition templates
 * in which {0} stands for the column and {1}, {2} for values, and returns that same map to every
 * caller.
 */
package com.jfinal.ext.pingsql.v2.common;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * 拼接sql操作的语句
 */
public class SqlOperator {
    private static Map<String, String> operatorMap = null;

    /**
     * 操作符Map，可以根据不同的key获取不同的操作符
     */
    public static synchronized Map<String, String> operatorMap() {
        // The map is created on the first call; synchronized keeps concurrent first calls from
        // building two maps.
        if (operatorMap == null) {
            operatorMap = Maps.newHashMap();
            operatorMap.put("value", " {0} = {1} ");
            operatorMap.put("eq", " {0} = {1} ");
            operatorMap.put("gt", " {0} > {1} ");
            operatorMap.put("gtOrEq", " {0} >= {1} ");
            operatorMap.put("notEq", " {0} <> {1} ");
            operatorMap.put("ltOrEq", " {0} <= {1} ");
            operatorMap.put("lt", " {0} < {1} ");
            operatorMap.put("prefixLike", " {0} LIKE {1} ");
            operatorMap.put("like", " {0} LIKE {1} ");
            operatorMap.put("suffixLike", " {0} LIKE {1} ");
            // These templates have no value placeholder, so only the column is substituted into
            // the text.
            operatorMap.put("isNull", " {0} IS NULL ");
            operatorMap.put("isNotNull", " {0} IS NOT NULL ");
            operatorMap.put("isEmpty", " {0} = '' ");
            operatorMap.put("isNotEmpty", " {0} <> '' ");
            // {0} appears twice here; the String.replace in pinSql substitutes both occurrences.
            operatorMap.put("isEmptyOrNull", " ({0} IS NULL OR {0} = '')");
            operatorMap.put("isNotEmptyAndNull", " ({0} IS NOT NULL AND {0} <> '')");
            operatorMap.put("in", " {0} IN ({1}) ");
            operatorMap.put("notIn", " {0} NOT IN ({1}) ");
            operatorMap.put("betweenAnd", " {0} BETWEEN {1} AND {2} ");
            // A single space is not empty, so pinSql still runs its value handling, but the text
            // it returns stays one blank.
            operatorMap.put("and", " ");
            operatorMap.put("andOr", " ");
            operatorMap.put("or", " ");
            operatorMap.put("orAnd", " ");
            operatorMap.put("requestSession", " ");
            operatorMap.put("requestAttr", " ");
            operatorMap.put("requestSessionInfo", " ");
            operatorMap.put("requestAttrInfo", " ");
            // An empty template makes pinSql return "" before touching the values.
            operatorMap.put("additional", "");
            operatorMap.put("additionals", "");
        }
        return operatorMap;
    }
}
