/*
 * For actions marked with Where, turns the request parameters into a SQL condition fragment plus
 * its bound values, and passes them to the action as the request attributes sqlWhere and
 * sqlWherePara. Parameters are copied into an insertion-ordered map that WhereHandler consumes.
 * The trimmed GroupBy and OrderBy values are then appended in that order.
 */
package com.jfinal.ext.pingsql.v2;

import cn.renraro.utils.ReturnKit;

import com.google.common.collect.Maps;
import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.core.Controller;
import com.jfinal.ext.pingsql.v2.common.Consts;

import java.util.Map;

/**
 * WhereHandler自动构造SQL简化版
 */
public class AutoPingSqlInterceptor implements Interceptor {

	/**
	 * Passed to every WhereHandler this interceptor creates, to control how column names are
	 * printed.
	 */
	private Consts.ColumnPrintType columnPrintType = Consts.ColumnPrintType.DEFAULT;
	
	public AutoPingSqlInterceptor() {
		
	}
	
	public AutoPingSqlInterceptor(Consts.ColumnPrintType columnPrintType) {
		this.columnPrintType = columnPrintType;
	}

	@Override
	public void intercept(Invocation ivn) {
		Controller c = ivn.getController();
		Where where = ivn.getMethod().getAnnotation(Where.class);
		if (where != null) {
			// A linked map keeps the iteration order of getParaMap, so conditions built from all
			// parameters follow that order.
			Map<String, Object> paramMap = Maps.newLinkedHashMap();
			Map<String, String[]> map = c.getParaMap();
			for (Object key : map.keySet()) {
				paramMap.put(key.toString(), map.get(key));
			}
			WhereHandler handler = new WhereHandler(where, paramMap,
					columnPrintType, ReturnKit.isAjax(c.getRequest()));
			StringBuilder sql = new StringBuilder(handler.getSql());
			// GROUP BY 在 ORDER BY 之前
			GroupBy groupBy = ivn.getMethod().getAnnotation(GroupBy.class);
			if (groupBy != null && !"".equals(groupBy.value().trim())) {
				sql.append(" GROUP BY ").append(groupBy.value().trim());
			}
			OrderBy orderBy = ivn.getMethod().getAnnotation(OrderBy.class);
			if (orderBy != null && !"".equals(orderBy.value().trim())) {
				sql.append(" ORDER BY ").append(orderBy.value().trim());
			}
			// 与 AutoPingSqlWhereInterceptor 一样交给 action
			c.setAttr("sqlWhere", sql.toString());
			c.setAttr("sqlWherePara", handler.getParam().toArray());
		}
		// Runs whether or not the action has Where.
		ivn.invoke();
	}

}
