/*
 * Builds SQL condition fragments by filling the operator templates from SqlOperator: {0} becomes a
 * formatted column name, and {1}, {2} and so on become values, either written into the SQL as
 * literals or as ? markers whose values are appended to a caller-owned params list. pinSql is the
 * entry point; it calls getSql, which spreads array values over the numbered placeholders and
 * hands each one to pinSqlItem. pinSqlItem expands nested arrays into comma-separated placeholders
 * and applies like wildcards. getColumnName and getFullColumnName convert case and pass quoting on
 * to PingSqlKit.getName. The class keeps no state, and values are appended to params in
 * placeholder order.
 */
package com.jfinal.ext.pinsql.common;

import cn.renraro.utils.StrConvertKit;

import com.jfinal.ext.pingsql.v2.common.PingSqlKit;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

/**
 * @describe sql statement build tool.
 *
 */
public class PinSqlKit {
    /**
     * @desc get name format , default add back_tick on both sides, back_ticks inside doubled.
     */
    public static String getName(String name){
        // All table and column name quoting passes through this one delegate.
        return PingSqlKit.getName(name);
    }

    /**
     * @desc get full column name.
     */
    public static String getFullColumnName(String tableName, String columnName, Consts.ColumnPrintType columnPrintType){
        // An empty table name gives just the column. Any other name gives getName(table) + "." +
        // the converted column.
        if("".equals(tableName)){
            return getColumnName(columnPrintType, columnName);
        }
        return getName(tableName) + "." + getColumnName(columnPrintType, columnName);
    }

    /**
     * @desc get column name.
     */
    public static String getColumnName(Consts.ColumnPrintType columnPrintType,String name){
        // A null print type throws NullPointerException from the switch. DEFAULT falls to the
        // default branch and keeps the name as given.
        switch(columnPrintType){
            case LOWER_CASE:
                return  getName(name.toLowerCase());
            case UPPER_CASE:
                return getName(name.toUpperCase());
            case CAMEL_CASE:
                return getName(StrConvertKit.camelCase(name));
            case UNDER_LINE_LOWER_CASE:
                return getName(StrConvertKit.underscore(name));
            case UNDER_LINE_UPPER_CASE:
                return getName(StrConvertKit.underscore(name, true));
            default:
                return getName(name);
        }
    }

    /**
     * @desc get sql statement.
     */
    public static String getSql(String methodName,
                                   String sqlStr,
                                 Object paramValues,
                                 List<Object> params,
                                 boolean isPingValue,
                                 boolean isNotString){
        String whereStr = sqlStr;
        // A null value returns the template unchanged. This suits templates such as isNull, which
        // have no value placeholder.
        if(paramValues != null){
            // For in and notIn the whole value is wrapped in a one-element array, so it fills only
            // {1} and pinSqlItem expands it. For any other operator an array is spread over {1},
            // {2} and so on.
            Object obj = getInVal(methodName,paramValues);
            if(obj.getClass().isArray()){
                Object[] objs = (Object[]) obj;
                // 只取有占位符的值，如 = 只用第一个值
                for(int i=0 ;i<objs.length && whereStr.contains("{" + (i + 1) + "}");i++){
                    // For betweenAnd with [10, 20], this fills {1} and {2}. For eq with two
                    // values, only {1} is filled, because {2} is absent.
                    whereStr = pinSqlItem(methodName, i + 1,whereStr,params,objs[i],isPingValue,isNotString);
                }
            }else{
                whereStr = pinSqlItem(methodName,1,whereStr,params,obj,isPingValue,isNotString);
            }
        }
        return whereStr;
    }

    /**
     * @desc pin sql string.
     */
    public static String pinSql(String methodName,
                                String columnName,
                                Object paramValues,
                                List<Object>  params,
                                boolean isPingValue,
                                boolean isNotString){
        String sql = "";
        // An unknown operator name returns an empty string. So does sql, whose template is empty.
        if(SqlOperator.operatorMap().containsKey(methodName)){
            sql = SqlOperator.operatorMap().get(methodName);
            if("".equals(sql)){
                return sql;
            }
            // String.replace swaps every {0}, so the isEmptyOrNull template gets the column twice.
            sql = sql.replace("{0}",columnName);
            sql = getSql(methodName,sql,paramValues,params,isPingValue,isNotString);
        }
        return sql;
    }

    /**
     * @desc pin sql item, like condition in and statement.
     */
    private static String pinSqlItem(String methodName, int i,String whereStr, List<Object> params,Object paramVal,boolean isPingValue,boolean isNotString){
        String newSql;
        // An array is expanded in place. For in with [a, b, c], {1} becomes {1},{2},{3}, and the
        // recursion fills each one, giving IN (?,?,?) with a, b and c appended in order. An empty
        // array leaves nothing between the parentheses.
        if(paramVal != null && paramVal.getClass().isArray()){
            Object[] objs = (Object[]) paramVal;
            newSql = "";
            for(int t=0;t<objs.length;t++){
                newSql += "{" + (t+1) + "}";
                if(t != objs.length -1){
                    newSql += ",";
                }
            }
            whereStr =  whereStr.replace("{" + i + "}",newSql);
            for(int t=0 ;t<objs.length;t++){
                whereStr = pinSqlItem(methodName,t+1,whereStr,params,objs[t],isPingValue,isNotString);
            }
            return whereStr;
        }
        paramVal = getLikeVal(methodName,paramVal);
        // With isPingValue the value is inlined by PingSqlKit.getSqlValue. Otherwise a ? is
        // written and the value appended, so params must be non-null in that mode.
        if(isPingValue){
            whereStr = whereStr.replace("{" + i + "}", PingSqlKit.getSqlValue(paramVal, isNotString));
        }else{
            whereStr = whereStr.replace("{" + i + "}", "?");
            params.add(paramVal);
        }
        return whereStr;
    }

    /**
     * @desc get like value.
     */
    private static Object getLikeVal(String methodName, Object val) {
        // For the value ab: like gives %ab%, prefixLike gives %ab, and suffixLike gives ab%. A
        // null value becomes the text null inside the pattern. The map is rebuilt on every call.
        Map<String, Object> likeMap = Maps.newHashMap();
        likeMap.put("prefixLike", "%" + val);
        likeMap.put("like", "%" + val + "%");
        likeMap.put("suffixLike", val + "%");
        if (likeMap.containsKey(methodName)) {
            return likeMap.get(methodName);
        }

        return val;
    }

    /**
     * @desc get 'in' value.
     */
    private static Object getInVal(String methodName, Object val) {
        if ("in".equals(methodName) || "notIn".equals(methodName)) {
            return new Object[]{val};
        }
        return val;
    }

}
