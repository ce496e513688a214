/*
 * Template function that renders a named fragment from the current or given sql.btl.xml with the
 * request's parameters and returns every matching record.
 */
package com.jfinal.ext.beetl.sql.fn;

import com.jfinal.ext.beetl.fn.BaseFn;
import com.jfinal.ext.beetl.sql.BeetlSqlHelper;
import com.jfinal.ext.beetl.sql.SqlRender;
import com.jfinal.plugin.activerecord.DbKit;

import org.beetl.core.Context;

/**
 * sql 查询数据的方法
 * 
 */
public class SqllistFn extends BaseFn {

	/**
	 * sqllist(key,btl,config)
	 * 
	 * key 方法名, btl 可以不填，默认引用请求属性 curBtl, config 可以不填，默认 DB的名称为 当前上下文 DbKit.getConfig().getName();
	 * 
	 */
	@Override
	public Object call(Object[] paras, Context ctx) {
		String key = (String) paras[0];
		String btlPath = get(paras, 1, (String) getAttr("curBtl", ctx)) + "/sql.btl.xml";
		String config = get(paras, 2, DbKit.getConfig().getName());
		// As with paging, a null select splits the rendered SQL at "FROM" before find runs it.
		return BeetlSqlHelper.find(null, new SqlRender(getRequest(ctx), btlPath + '#' + key), config);
	}
}
