/*
 * Static helpers over commons-dbutils: each query, update, insert or batch opens its own
 * connection from DBManager and closes it afterwards, so operations use separate connections. Rows
 * map to beans through BeanListHandler or MyBeanHandler, while inserts build SQL from the bean's
 * class: the table is the lowercase simple class name and the columns are its non-static fields
 * without AUTO_INCREMENT or NO_INSERT.
 */
package com.kg.dao.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;

/**
 * 基于commons-dbutils的查询；每次操作取一个连接(DBManager)，用完关闭
 */
public class QueryHelper {

	private static final QueryRunner runner = new QueryRunner();

	public static <T> List<T> query(Class<T> beanClass, String sql, Object... params) {
		return query(sql, new BeanListHandler<T>(beanClass), params);
	}

	/** 第一条记录，没有时为null */
	public static <T> T read(Class<T> beanClass, String sql, Object... params) {
		return query(sql, new MyBeanHandler<T>(beanClass), params);
	}

	/** 第page页(从1开始)，每页pageSize条 */
	public static <T> List<T> query_slice(Class<T> beanClass, String sql, int page, int pageSize, Object... params) {
		// Converts the 1-based page to inclusive row bounds for the dialect; page 3 with size 10
		// gives rows 21 to 30.
		String slice = DbmsDialectJdbc.get_slice(sql, (page - 1) * pageSize + 1, page * pageSize);
		return query(slice, new BeanListHandler<T>(beanClass), params);
	}

	/**
	 * SQL errors become unchecked DBException, and the connection is closed quietly even when the
	 * query fails.
	 */
	private static <T> T query(String sql, ResultSetHandler<T> handler, Object... params) {
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return runner.query(conn, sql, handler, params);
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			DbUtils.closeQuietly(conn);
		}
	}

	public static int update(String sql, Object... params) {
		Connection conn = null;
		try {
			conn = DBManager.getConnection();
			return runner.update(conn, sql, params);
		} catch (SQLException e) {
			throw new DBException(e);
		} finally {
			DbUtils.closeQuietly(conn);
		}
	}

	public static int updateObject(Class<?> beanClass, String sql, Object... params) {
		return update(sql, params);
	}

	/** 插入对象：表名为类名，列为除自增和NO_INSERT外的字段 */
	public static int insert(Object bean) throws SQLException {
		// Unlike query and update, insert and batchInsert let SQLException propagate.
		List<Field> fields = insertFields(bean.getClass());
		Connection conn = DBManager.getConnection();
		try {
			return runner.update(conn, insertSql(bean.getClass(), fields), values(bean, fields));
		} finally {
			DbUtils.closeQuietly(conn);
		}
	}

	public static int[] batchInsert(List<?> beans) throws SQLException {
		// An empty list returns an empty result without opening a connection.
		if (beans.isEmpty()) {
			return new int[0];
		}
		// Columns and SQL come from the first bean's class, so every bean must be of that class
		// for the field reads to work.
		List<Field> fields = insertFields(beans.get(0).getClass());
		Object[][] params = new Object[beans.size()][];
		for (int i = 0; i < params.length; i++) {
			params[i] = values(beans.get(i), fields);
		}
		Connection conn = DBManager.getConnection();
		try {
			return runner.batch(conn, insertSql(beans.get(0).getClass(), fields), params);
		} finally {
			DbUtils.closeQuietly(conn);
		}
	}

	private static List<Field> insertFields(Class<?> beanClass) {
		List<Field> fields = new ArrayList<Field>();
		// Only fields declared on the class itself are used; inherited fields are not inserted.
		for (Field field : beanClass.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && field.getAnnotation(DBAnnotation.AUTO_INCREMENT.class) == null
					&& field.getAnnotation(DBAnnotation.NO_INSERT.class) == null) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String insertSql(Class<?> beanClass, List<Field> fields) {
		StringBuilder columns = new StringBuilder(), marks = new StringBuilder();
		for (Field field : fields) {
			// Columns are the field names, each with one ? mark; for HtmlSignature, with fields in
			// declaration order, this gives insert into htmlsignature
			// (documentId,signatureId,signature) values (?,?,?).
			columns.append(columns.length() == 0 ? "" : ",").append(field.getName());
			marks.append(marks.length() == 0 ? "?" : ",?");
		}
		return "insert into " + beanClass.getSimpleName().toLowerCase() + " (" + columns + ") values (" + marks + ")";
	}

	private static Object[] values(Object bean, List<Field> fields) {
		Object[] values = new Object[fields.size()];
		try {
			for (int i = 0; i < values.length; i++) {
				// Values are read in column order so each matches its ? mark.
				values[i] = fields.get(i).get(bean);
			}
		} catch (IllegalAccessException e) {
			throw new DBException(e);
		}
		return values;
	}
}
