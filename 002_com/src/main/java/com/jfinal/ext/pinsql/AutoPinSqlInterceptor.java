/*
 * Builds SQL conditions for a controller action from the @Where annotations on its method. Each
 * annotation's SQL and parameters are stored on the controller under a key before the action runs
 * and removed after it returns. Keys are counted in a first pass so that repeated keys can be
 * numbered in the second pass.
 */
package com.jfinal.ext.pinsql;


import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.core.Controller;
import com.jfinal.core.JFinal;
import com.jfinal.ext.pinsql.common.Consts;
import com.jfinal.ext.pinsql.common.WhereKit;
import com.jfinal.kit.StrKit;

import java.util.List;
import java.util.Map;

/**
 * AutoPinSqlInterceptor 自动拼接Sql
 * <p>
 * 功能:自动拼接多个Sql for 多参数查询
 */
public class AutoPinSqlInterceptor implements Interceptor {

    /**
     * Read once when the class loads. When true, each built SQL string and its parameters are
     * printed to standard output.
     */
    private static final boolean DEBUG = JFinal.me().getConstants().getDevMode();
    private static final String SQL_RESULT = "key为%s拼接后的sql为：%s";
    private static final String SQL_PARAM_RESULT = "key为%s拼接后的sql参数为：%s";

    /**
     * 字段打印策略
     */
    private Consts.ColumnPrintType columnPrintType = Consts.ColumnPrintType.DEFAULT;

    public AutoPinSqlInterceptor() {
    }

    public AutoPinSqlInterceptor(Consts.ColumnPrintType columnPrintType) {
        this.columnPrintType = columnPrintType;
    }

    @Override
    public void intercept(Invocation inv) {
        Controller ctr = inv.getController();
        if (ctr.getRequest().getContentType() != null
                && ctr.getRequest().getContentType().toLowerCase().indexOf("multipart") != -1) {
            // For multipart requests, getFile() is called before any handler reads the request, so
            // the form fields are parsed first.
            ctr.getFile();
        }

        // Returns @Where annotations written directly on the method as well as those held in a
        // @RepeatWhere container.
        Where[] wheres = inv.getMethod().getDeclaredAnnotationsByType(Where.class);
        List<String> allKeys = null;
        if (wheres != null) {
            Map<String, Integer> keyCountMap = Maps.newHashMap();
            Map<String, Integer> keyTotalCountMap = Maps.newHashMap();
            allKeys = Lists.newLinkedList();
            WhereHandler handler = null;
            String keyName = "";
            String baseKeyName = "";
            for (Where where : wheres) {
                keyName = where.key().trim();
                // A blank or all-whitespace key counts as "where", so it shares numbering with an
                // explicit "where" key.
                if (StrKit.isBlank(keyName)) {
                    keyName = "where";
                }
                if (keyCountMap.containsKey(keyName)) {
                    keyCountMap.replace(keyName, keyCountMap.get(keyName) + 1);
                } else {
                    keyCountMap.put(keyName, 1);
                }
            }

            keyTotalCountMap.putAll(keyCountMap);

            // The loop walks backwards and counts each key down, so the topmost annotation gets
            // number 1. With three blank-key @Where, the last one gets where3 and the first gets
            // where1.
            for (int i = wheres.length - 1; i >= 0; i--) {
                handler = new WhereHandler(wheres[i], ctr.getRequest(), this.columnPrintType);
                keyName = wheres[i].key().trim();
                if (StrKit.isBlank(keyName)) {
                    keyName = "where";
                }

                baseKeyName = keyName;
                // 当只有一个key为指定key的@Where注解时 不对key命名进行处理，直接使用指定key
                // 当有多个key为指定key的@Where时,按多个@Where注解出现顺序进行编号，如果key为'where',那么多个key的命名将为'where1,where2...',
                // 以此类推
                keyName = keyName + (keyTotalCountMap.get(keyName) == 1 ? "" : keyCountMap.get(keyName));

                // baseKeyName keeps the unnumbered key, so the decrement hits the right map entry.
                keyCountMap.replace(baseKeyName, keyCountMap.get(baseKeyName) - 1);
                allKeys.add(keyName);
                WhereKit.putSql(ctr, keyName, handler.getSql(), handler.getParam());

                if (DEBUG) {
                    System.out.println(String.format(SQL_RESULT, keyName, handler.getSql()));
                    System.out.println(String.format(SQL_PARAM_RESULT, keyName, handler.getParam()));
                }
            }
        }
        inv.invoke();
        if (wheres != null) {
            // The SQL is removed once the action returns, so it lives only for this request.
            for (String key : allKeys) {
                // 请求结束后移除sql
                WhereKit.remove(ctr, key);
            }
        }
    }
}
