/*
 * Turns a Where annotation and a map of request parameters into a SQL condition string and the
 * list handed to PingSqlKit.pinSql for its values. All work happens in the constructor. Excluded
 * parameters are dropped, parameter-to-column names are resolved, then the explicit value columns,
 * the and, andOr, or and orAnd groups and, with pingAllPara, every remaining parameter are
 * appended, joined by defaultLogic. Each parameter that is used is removed from paramMap, which is
 * the caller's map, so later steps skip it. getSql and getParam read the result.
 */
package com.jfinal.ext.pingsql.v2;

import com.jfinal.core.JFinal;
import com.jfinal.ext.pingsql.v2.anno.ColumnInfo;
import com.jfinal.ext.pingsql.v2.common.Consts;
import com.jfinal.ext.pingsql.v2.common.PingSqlKit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WhereHandler {

	private boolean isDebug = JFinal.me().getConstants().getDevMode();

	private String[] excludeParam;

	private boolean isPingValue;

	private Consts.NotFoundColumn notFoundColumn;

	private Consts.ColumnPrintType columnPrintType;

	private Consts.SqlLogic defaultLogic = null;

	private Map<String, Object> paramMap = null;

	private Map<String, String> columnInfoMap = null;

	private List<String> notStringList = null;

	private boolean isAjax;

	private StringBuilder sql = null;

	private List<Object> params = null;

	/**
	 * Operator names whose group conditions are built without looking up a request value.
	 */
	List<String> notNeedValueMethods = null;

	/**
	 * 初始化方法
	 * 
	 * @param where
	 * @param paramMap
	 * @param columnPrintType
	 * @param isAjax
	 */
	public WhereHandler(Where where, Map<String, Object> paramMap,
			Consts.ColumnPrintType columnPrintType, boolean isAjax) {
		excludeParam = where.excludeParam();
		isPingValue = where.pingValue();
		notFoundColumn = where.notFoundColumn();
		this.columnPrintType = columnPrintType;
		defaultLogic = where.defaultLogic();
		notStringList = Arrays.asList(where.notString());
		this.paramMap = paramMap;
		this.params = new LinkedList<Object>();
		this.notNeedValueMethods = new LinkedList<String>();
		this.sql = new StringBuilder("");
		this.isAjax = isAjax;
		// 注解会用到的类型
		this.notNeedValueMethods.add("isNull");
		this.notNeedValueMethods.add("isNotNull");
		this.notNeedValueMethods.add("isEmpty");
		this.notNeedValueMethods.add("isNotEmpty");
		this.notNeedValueMethods.add("isEmptyOrNull");
		this.notNeedValueMethods.add("isNotEmptyAndNull");
		// 排除参数
		excludeParam();
		// 默认的表名
		setColumnInfoMap(where.columnInfo());
		// 列
		setValues("value", where.value());
		// 分组条件：and/andOr 组内用 AND，or/orAnd 组内用 OR
		setGroups(where.and(), Consts.SqlLogic.AND);
		// Groups are appended in this order, each wrapped in parentheses and joined to earlier
		// clauses with defaultLogic.
		setGroups(where.andOr(), Consts.SqlLogic.AND);
		setGroups(where.or(), Consts.SqlLogic.OR);
		setGroups(where.orAnd(), Consts.SqlLogic.OR);
		// 使用所有请求参数
		if (where.pingAllPara() && paramMap.keySet().size() > 0) {
			// Keys are copied first because getValuesSql removes entries from paramMap while it
			// loops. Columns already used by value() or the groups have been removed, so they are
			// not repeated.
			String[] strs = new String[paramMap.keySet().size()];
			paramMap.keySet().toArray(strs);
			setValues("value", strs);
		}
		// The prefix is added only when some condition was built, so an empty result stays "".
		if (where.hasWhere() && sql.length() > 0) {
			sql.insert(0, " WHERE ");
		}
	}

	/**
	 * 去除不需要的参数
	 */
	private void excludeParam() {
		for (String paramName : excludeParam) {
			if (paramMap.containsKey(paramName)) {
				paramMap.remove(paramName);
			}
		}
	}

	/**
	 * 设置参数名与列名的对应关系
	 * 
	 * 参数列表存储方式: key: 参数名, value: 列名
	 * 
	 * @param columnInfos
	 */
	private void setColumnInfoMap(ColumnInfo[] columnInfos) {
		columnInfoMap = new LinkedHashMap<String, String>();

		// 默认表名
		String tableName = "";
		for (ColumnInfo info : columnInfos) {
			tableName = info.tableName().trim();
			for (String pName : info.paramName()) {
				pName = pName.trim();
				// Among the paramName entries the first mapping wins. A columnName entry below
				// replaces it, and removing before putting moves that key to the end of the map.
				if (!columnInfoMap.containsKey(pName)) {
					columnInfoMap.put(pName, PingSqlKit.getFullColumnName(tableName, pName, columnPrintType));
				}
			}
			for (String cNameInfo : info.columnName()) {
				// 通过"="来分割参数名和列名
				if (cNameInfo.indexOf("=") >= 0) {
					String pName = cNameInfo.split("=")[0].trim();
					String cName = cNameInfo.split("=")[1].trim();
					if (!"".equals(pName) && !"".equals(cName)) {
						// 已存在的删除, 增加真正需要的
						if (columnInfoMap.containsKey(pName)) {
							columnInfoMap.remove(pName);
						}
						columnInfoMap.put(pName, PingSqlKit.getFullColumnName(tableName, cName, columnPrintType));
					}
				}
			}
		}
	}

	/**
	 * 拼接各个分组条件，组与组之间用默认逻辑
	 * 
	 * @param groups
	 * @param logic 组内逻辑
	 */
	private void setGroups(Annotation[] groups, Consts.SqlLogic logic) {
		for (Annotation group : groups) {
			appendClause(this.sql, getGroupSql(group, logic), this.defaultLogic);
		}
	}

	/**
	 * 一个分组注解的条件，如 (a = ? AND b LIKE ?)；嵌套的 and/andOr、or/orAnd 分组用各自的逻辑
	 */
	private String getGroupSql(Annotation group, Consts.SqlLogic logic) {
		StringBuilder clause = new StringBuilder();
		// Java does not guarantee the order of getDeclaredMethods, so conditions inside a group
		// follow whatever order the JVM returns.
		for (Method method : group.annotationType().getDeclaredMethods()) {
			String name = method.getName();
			Class<?> returnType = method.getReturnType();
			// Each other String[] member names an operator, and its values are the columns to test
			// with it.
			if (returnType == String[].class && !"requestSession".equals(name) && !"requestAttr".equals(name)) {
				appendClause(clause, getValuesSql(name, (String[]) getMethodValues(group, method),
						!this.notNeedValueMethods.contains(name), logic), logic);
			} else if (returnType.isArray() && returnType.getComponentType().isAnnotation()
					&& ("and".equals(name) || "andOr".equals(name) || "or".equals(name) || "orAnd".equals(name))) {
				// Nested and or andOr groups join their own conditions with AND, nested or or
				// orAnd groups use OR. The nested group is joined to its siblings with the outer
				// logic.
				Consts.SqlLogic subLogic = name.startsWith("and") ? Consts.SqlLogic.AND : Consts.SqlLogic.OR;
				for (Object sub : getMethodValues(group, method)) {
					appendClause(clause, getGroupSql((Annotation) sub, subLogic), logic);
				}
			}
		}
		// An empty group gives "", so appendClause skips it and no "()" is produced.
		return clause.length() > 0 ? "(" + clause + ")" : "";
	}

	/**
	 * logic.value() is inserted only between two non-empty clauses, so there is never a leading or
	 * doubled separator.
	 */
	private static void appendClause(StringBuilder target, String clause, Consts.SqlLogic logic) {
		if (clause.length() > 0) {
			if (target.length() > 0) {
				target.append(logic.value());
			}
			target.append(clause);
		}
	}

	/**
	 * 反射值
	 * 
	 * @param obj
	 * @param method
	 * @return Object[]
	 */
	private Object[] getMethodValues(Object obj, Method method) {
		Object[] object = null;
		try {
			// A failed invoke or a null result gives an empty array. A single value is wrapped in
			// a one-element array.
			Object objVal = method.invoke(obj);
			if (objVal != null) {
				if (objVal.getClass().isArray()) {
					object = (Object[]) objVal;
				} else {
					object = new Object[] { objVal };
				}
			}
		} catch (Exception e) {
		}
		return object == null ? new Object[0] : object;
	}

	/**
	 * 设置参数值/预编译语句
	 * 
	 * @param columnNames
	 *            列名 or 参数名
	 * @param methodName
	 *            操作类型 {@link SqlOperator}
	 */
	private void setValues(String methodName, String[] columnNames) {
		String clause = getValuesSql(methodName, columnNames, true, this.defaultLogic);
		appendClause(this.sql, clause.length() > 0 ? "(" + clause + ")" : "", this.defaultLogic);
	}

	private String getValuesSql(String methodName, String[] columnNames, boolean isNeedValue, Consts.SqlLogic logic) {
		StringBuilder clause = new StringBuilder();
		String _sql = "";
		Object cValue = null;
		for (String cName : columnNames) {
			cName = cName.trim();
			// 获取列的值
			if (isNeedValue && getColumnValue(cName) == null) {
				continue;
			} else if (isNeedValue) {
				cValue = getColumnValue(cName);
			} else {
				cValue = null;
			}
			// 拼接条件语句
			_sql = PingSqlKit.pinSql(methodName, getColumnName(cName), cValue,
					this.params, isPingValue, this.notStringList.contains(cName));
			appendClause(clause, _sql, logic);
			// 已处理的参数从参数列表中移除
			if (isNeedValue && paramMap.containsKey(cName)) {
				this.paramMap.remove(cName);
			}
		}
		return clause.toString();
	}

	/**
	 * 获取列表名 默认返回 columnName 格式 如果已经设置了 columnName，则返回 columnName 格式
	 * 
	 * @param name
	 * @return
	 */
	private String getColumnName(String name) {
		if (!"".equals(name) && columnInfoMap.containsKey(name)) {
			return columnInfoMap.get(name);
		} else {
			return PingSqlKit.getName(name);
		}
	}

	/**
	 * 根据列名获取列的值
	 * 
	 * @param name
	 * @return
	 */
	private Object getColumnValue(String name) {
		// A key that is present but holds null also returns null, so the column is skipped. A
		// missing key throws for THROW_EXCEPTION, and the AJAX variants throw only for the
		// matching kind of request. Otherwise it returns null.
		if (paramMap.containsKey(name)) {
			return paramMap.get(name);
		} else if (notFoundColumn == Consts.NotFoundColumn.THROW_EXCEPTION
				|| (notFoundColumn == Consts.NotFoundColumn.AJAX_THROW_EXCEPTION && isAjax)
				|| (notFoundColumn == Consts.NotFoundColumn.NOT_AJAX_THROW_EXCEPTION && !isAjax)) {
			throw new RuntimeException(String.format(
					"can't get the param '%s'", name));
		} else {
			return null;
		}
	}

	// getter
	public String getSql() {
		return this.sql.toString();
	}

	/**
	 * The internal list itself is returned, not a copy.
	 */
	public List<Object> getParam() {
		return this.params;
	}
}
