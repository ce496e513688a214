package com.jfinal.ext.beetl.sql;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.DbKit;
import com.jfinal.plugin.activerecord.Page;
import com.jfinal.plugin.activerecord.Record;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BeetlSql 的工具类
 * 
 */
public class BeetlSqlHelper {
	protected static final Logger logger = LoggerFactory.getLogger(BeetlSqlHelper.class);

	/**
	 * 分页
	 * 
	 * @param select
	 *            select 语句
	 * @param sqlExceptSelect
	 *            sql 中除select 部分外的部分
	 * @param pageNumber
	 * @param pageSize
	 * @param configName
	 * @param objects
	 * @return
	 */
	public static Page<Record> paginate(String select, String sqlExceptSelect, int pageNumber, int pageSize, String configName, Object... objects) {
		return Db.use(configName).paginate(pageNumber, pageSize, select, sqlExceptSelect, objects);
	}

	/**
	 * 分页
	 * 
	 * @param select
	 * @param sqlExceptSelect
	 * @param pageNumber
	 * @param pageSize
	 * @param objects
	 * @return
	 */
	public static Page<Record> paginate(String select, String sqlExceptSelect, int pageNumber, int pageSize, Object... objects) {
		return paginate(select, sqlExceptSelect, pageNumber, pageSize, DbKit.getConfig().getName(), objects);
	}

	/**
	 * 分页查询的语句渲染，构造出sql，调用 paginate 来完成分页
	 * 
	 * @param _select
	 *            select 语句部分
	 * @param pageNumber
	 * @param pageSize
	 * @param sqlMapping
	 *            配置的sql语句
	 * @param configName
	 *            数据库配置名称
	 * @return
	 */
	public static Page<Record> paginate(String _select, int pageNumber, int pageSize, SqlRender sqlMapping, String configName){

		LinkedList<Object> list = new LinkedList<>();
		String select = _select;
		String sqlExceptSelect = SqlKit.sql(sqlMapping, list, DbKit.getConfig(configName));

		if (_select == null) {

			int inx = sqlExceptSelect.indexOf("FROM");

			Preconditions.checkState(inx != -1, " FROM of sql is must:" + sqlExceptSelect);

			select = sqlExceptSelect.substring(0, inx);
			sqlExceptSelect = sqlExceptSelect.substring(inx);
		}

		Object[] args = list.toArray();

		return paginate(select, sqlExceptSelect, pageNumber, pageSize, configName, args);

	}

	/**
	 * 分页
	 * 
	 * @param _select
	 *            select 部分，可以传递null，将自动以"FROM" 字符串来截取sql
	 * @param pageNumber
	 * @param pageSize
	 * @param sqlMapping
	 * @return
	 */
	public static Page<Record> paginate(String _select, int pageNumber, int pageSize, SqlRender sqlMapping) {

		return paginate(_select, pageNumber, pageSize, sqlMapping, DbKit.getConfig().getName());

	}

	public static Page<Record> paginate(int pageNumber, int pageSize, SqlRender sqlMapping) {

		return paginate(null, pageNumber, pageSize, sqlMapping, DbKit.getConfig().getName());

	}

	/**
	 * 渲染sql，调用 Db 的find方法
	 * 
	 * @param _select
	 * @param sqlMapping
	 * @param configName
	 * @return
	 */
	public static List<Record> find(String _select, SqlRender sqlMapping, String configName) {

		String select = _select;
		LinkedList<Object> params = Lists.newLinkedList();

		String sqlExceptSelect = SqlKit.sql(sqlMapping, params, DbKit.getConfig(configName));

		if (_select == null) {

			int inx = sqlExceptSelect.indexOf("FROM");

			Preconditions.checkState(inx != -1, " FROM of sql is must:" + sqlExceptSelect);

			select = sqlExceptSelect.substring(0, inx);
			sqlExceptSelect = sqlExceptSelect.substring(inx);
		}

		return Db.use(configName).find(select + sqlExceptSelect, params.toArray());

	}

	/**
	 * 渲染sql 调用Db 的 find
	 * 
	 * @param _select
	 * @param sqlMapping
	 * @return
	 */
	public static List<Record> find(String _select, SqlRender sqlMapping) {

		return find(_select, sqlMapping, DbKit.getConfig().getName());

	}

	public static List<Record> find(SqlRender sqlMapping) {

		return find(null, sqlMapping, DbKit.getConfig().getName());

	}
}
