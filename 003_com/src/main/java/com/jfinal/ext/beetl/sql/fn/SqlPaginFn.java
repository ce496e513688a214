/*
 * Template function that runs a paged query from a named SQL fragment. It builds the path of the
 * sql.btl.xml file, renders the fragment with the current request's parameters, and pages using n
 * and s read from the request.
 */
package com.jfinal.ext.beetl.sql.fn;

import com.jfinal.ext.beetl.fn.BaseFn;
import com.jfinal.ext.beetl.sql.BeetlSqlHelper;
import com.jfinal.ext.beetl.sql.SqlRender;
import com.jfinal.plugin.activerecord.DbKit;

import org.beetl.core.Context;

/**
 * sql 分页方法
 * 
 */
public class SqlPaginFn extends BaseFn {

	/**
	 * sqlPagin(key,btl,config)
	 * 
	 * key  方法名, btl 可以不填，默认引用请求属性 curBtl, config 可以不填，默认 DB的名称为 当前上下文 DbKit.getConfig().getName();
	 * 
	 */
	@Override
	public Object call(Object[] paras, Context ctx) {
		String key = (String) paras[0];
		// 参数 btl 不存在时引用当前上下文
		String btlPath = get(paras, 1, (String) getAttr("curBtl", ctx)) + "/sql.btl.xml";
		String config = get(paras, 2, DbKit.getConfig().getName());

		// A null select makes BeetlSqlHelper split the rendered SQL at the first "FROM".
		return BeetlSqlHelper.paginate(null, getPageNumber(ctx), getPageSize(ctx), new SqlRender(getRequest(ctx), btlPath + '#' + key), config);
	}

	/**
	 * 获取分页大小 请求参数：s 的值
	 * 
	 * @return
	 */
	public int getPageSize(Context ctx) {
		String value = getRequest(ctx).getParameter("s");
		try {
			if (value == null || "".equals(value.trim())) {
				// # 返回默认数据
				return 20;
			}
			value = value.trim();
			// Surrounding spaces are trimmed, so " 12 " parses to 12, non-numeric text such as
			// "abc" falls back to 20, and zero or negative numbers are returned as is.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 20;
		}
	}

	/**
	 * 获取分页页码从1开始 请求参数：n 的值
	 * 
	 * @return
	 */
	public int getPageNumber(Context ctx) {
		String value = getRequest(ctx).getParameter("n");
		try {
			if (value == null || "".equals(value.trim())) {
				// # 返回默认数据
				return 1;
			}
			value = value.trim();
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

}
