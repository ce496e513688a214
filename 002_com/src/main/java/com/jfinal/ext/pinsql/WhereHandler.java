/*
 * Builds a SQL WHERE fragment and its ordered list of bound values from a Where annotation and the
 * values of an HTTP request. The constructor does all the work. It copies the request parameters,
 * drops excluded names and builds the parameter-to-column map. It then walks the annotation tree
 * by reflection, joining clauses with AND or OR and passing values to PinSqlKit. Each clause that
 * yields SQL removes the names it used from paramKeySet, so with pinAllPara the leftover names
 * become extra "value" conditions. GROUP BY and ORDER BY are appended last, and getSql and
 * getParam only read the finished results.
 */
package com.jfinal.ext.pinsql;

import cn.renraro.utils.ReturnKit;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.jfinal.ext.pinsql.anno.BetweenAnd;
import com.jfinal.ext.pinsql.anno.ColumnInfo;
import com.jfinal.ext.pinsql.common.Consts;
import com.jfinal.ext.pinsql.common.PinSqlKit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class WhereHandler {

	private boolean isPingValue;
	private Consts.NotFoundColumn notFoundColumn;
	private Consts.ColumnPrintType columnPrintType;
	private Consts.SqlLogic defaultLogic = null;
	/**
	 * Copy of the request parameter map in request order, minus excluded names; each key maps to
	 * whatever getParameterMap held for it.
	 */
	private Map<String, Object> paramMap = null;
	// 存储字段和表字段的关联信息
	private Map<String, String> columnInfoMap = null;
	private List<String> notStringList = null;
	private boolean isAjax;

	private StringBuilder sql = null;
	/**
	 * Bound values in placeholder order; PinSqlKit receives this list and appends to it as each
	 * clause is built.
	 */
	private List<Object> params = null;
	/**
	 * Parameter names not yet used by any clause; it shrinks as clauses consume names and what
	 * remains feeds pinAllPara.
	 */
	private Set<String> paramKeySet = null;

	private HttpServletRequest request;

	// 无需设置值的方法
	List<String> notNeedValueMethods = null;
	// 排除Where注解的方法
	List<String> excludeWhereMethods = null;

	public WhereHandler(Where where, HttpServletRequest request,
			Consts.ColumnPrintType columnPrintType) {
		this.isPingValue = where.pinValue();
		this.notFoundColumn = where.notFoundColumn();
		this.columnPrintType = columnPrintType;
		this.defaultLogic = where.defaultLogic();
		this.notStringList = Arrays.asList(where.notString());
		this.request = request;
		this.paramMap = Maps.newLinkedHashMap();		
		this.paramKeySet= Sets.newHashSet();
		Map<?, ?> map = request.getParameterMap();
		for (Object key : map.keySet()) {
			paramMap.put(key.toString(), map.get(key));
			paramKeySet.add(key.toString());
		}
		// These lists must be set before the build at the getSqlString call, because
		// getColumnValue reads them; the fields themselves are declared near the end of the class.
		this.attrParamList = Arrays.asList(where.fromAttr());
		this.sessionParamList = Arrays.asList(where.fromSession());
		this.params = new LinkedList<Object>();
		this.notNeedValueMethods = new LinkedList<String>();
		this.sql = new StringBuilder("");
		this.isAjax = ReturnKit.isAjax(request);

		notNeedValueMethods.add("isNull");
		notNeedValueMethods.add("isNotNull");
		notNeedValueMethods.add("isEmpty");
		notNeedValueMethods.add("isNotEmpty");
		notNeedValueMethods.add("isEmptyOrNull");
		notNeedValueMethods.add("isNotEmptyAndNull");
		// 排除Where注解的方法
		excludeWhereMethods = Lists.newLinkedList();
		excludeWhereMethods.add("key");
		excludeWhereMethods.add("excludeParam");
		excludeWhereMethods.add("fromAttr");
		excludeWhereMethods.add("fromSession");
		excludeWhereMethods.add("notString");
		excludeWhereMethods.add("hasWhere");
		excludeWhereMethods.add("columnInfo");
		excludeWhereMethods.add("orderBy");
		excludeWhereMethods.add("groupBy");
		excludeWhereMethods.add("defaultLogic");
		excludeWhereMethods.add("pinAllPara");
		excludeWhereMethods.add("pinValue");
		excludeWhereMethods.add("notFoundColumn");
		// Exclusion and column mapping run before the build, so excluded names are neither
		// resolved nor swept up by pinAllPara, and every clause sees the mapped column names.
		excludeParam(where.excludeParam());
		setColumnInfoMap(where.columnInfo());
		// The root annotation is wrapped in a one-element array so the same recursive walk handles
		// the top level and nested groups.
		sql.append(getSqlString(new Where[] { where }, defaultLogic.value()));
		// Names still in the set were used by no explicit clause; with request a=1&b=2 and only a
		// used, b becomes a "value" condition joined with the default logic.
		if (where.pinAllPara() && paramKeySet.size()>0 ) {
			String[] strs=new String[paramKeySet.size()];
			paramKeySet.toArray(strs);
			appendLogic(getSqlString("value", strs, defaultLogic.value()),defaultLogic.value());
		}	
		// WHERE is inserted only when some condition was built, so an empty filter yields no WHERE
		// keyword.
		if (where.hasWhere() && sql.length() > 0) {
			sql.insert(0, " WHERE ");
		}
		// groupby 在 orderby 之前
		if (where.groupBy().length > 0) {
			sql.append(convertGroupByStr(where.groupBy()));
		}
		// pinOrderBy
		if (!"".equals(where.orderBy().trim())) {
			sql.append(convertOrderByStr(where.orderBy().trim()));
		}
	}
	// 排除字段
	private void excludeParam(String[] excludeParams) {
		for (String paramName : excludeParams) {
			if (paramMap.containsKey(paramName)) {				
				paramMap.remove(paramName);
				paramKeySet.remove(paramName);
			}
		}
	}

	/**
	 * paramName entries map each name to a column of the same name under tableName, and the first
	 * mapping wins; "param=column" entries in columnName then replace any earlier mapping for that
	 * param.
	 */
	private void setColumnInfoMap(ColumnInfo[] columnInfos) {
		this.columnInfoMap = new LinkedHashMap<String, String>();
		String pName = null, cName = null;
		String tableName = "";
		for (ColumnInfo info : columnInfos) {
			tableName = info.tableName().trim();
			for (String paramName : info.paramName()) {
				paramName = paramName.trim();
				if (!this.columnInfoMap.containsKey(paramName)) {
					columnInfoMap.put(paramName, PinSqlKit.getFullColumnName(tableName, paramName,columnPrintType));
				}
			}
			for (String cNameInfo : info.columnName()) {
				// Entries without "=" or with an empty side are ignored; "uid = id" maps uid to
				// the full name of column id. With more than one "=", only the first two parts are
				// used.
				if (cNameInfo.indexOf("=") >= 0) {
					pName = cNameInfo.split("=")[0].trim();
					cName = cNameInfo.split("=")[1].trim();
					if (!"".equals(pName) && !"".equals(cName)) {
						if (this.columnInfoMap.containsKey(pName)) {
							this.columnInfoMap.remove(pName);
						}
						this.columnInfoMap.put(pName,PinSqlKit.getFullColumnName(tableName, cName,columnPrintType));
					}
				}
			}
		}
	}

	/**
	 * Each String[] member becomes a condition named after the member, except "sql", which holds
	 * raw templates. Nested and/andOr groups recurse joined by AND and or/orAnd groups by OR, and
	 * betweenAnd is handled one entry at a time. Every part is followed by the current logic, the
	 * trailing one is removed and the whole is parenthesised.
	 */
	private String getSqlString(Annotation[] annos, String logic) {
		StringBuilder sqlBuilder = new StringBuilder();
		// 检查是否有子注解
		String _sql = "";
		for (Annotation anno : annos) {
			Class<? extends Annotation> clazz = anno.annotationType();
			Method methods[] = clazz.getDeclaredMethods();
			Class<?> returnType = null;
			for (Method method : methods) {
				// 跳过排除的方法
				if (excludeWhereMethods.contains(method.getName())) {
					continue;
				}
				returnType = method.getReturnType();
				if (returnType.isAssignableFrom(String[].class)) {
					if (!"sql".equals(method.getName())) {
						_sql = getSqlString(method.getName(),
								(String[]) getMethodValues(anno, method),
								logic,
								!notNeedValueMethods.contains(method.getName()));
					} else {
						_sql = getSqlString(
								(String[]) getMethodValues(anno, method),
								method.getName(), logic);
					}
					if (_sql.length() > 0) {
						sqlBuilder.append(_sql).append(logic);
					}

				} else if (returnType.getComponentType().isAnnotation()) {
					if (method.getName().equals("and")
							|| method.getName().equals("andOr")
							|| method.getName().equals("or")
							|| method.getName().equals("orAnd")) {
						String curLogic = "";
						if (method.getName().equals("and")
								|| method.getName().equals("andOr")) {
							curLogic = Consts.SqlLogic.AND.value();
						} else if (method.getName().equals("or")
								|| method.getName().equals("orAnd")) {
							curLogic = Consts.SqlLogic.OR.value();
						}
						_sql = getSqlString(
								(Annotation[]) getMethodValue(anno, method),
								curLogic);
						if (_sql.length() > 0) {
							sqlBuilder.append(_sql).append(logic);
						}
					} else if (method.getName().equals("betweenAnd")) {
						BetweenAnd[] betweenAnds = (BetweenAnd[]) getMethodValue(
								anno, method);
						for (BetweenAnd betweenAnd : betweenAnds) {
							_sql = getBetweenAndSql(method.getName(),
									betweenAnd, logic);
							if (_sql.length() > 0) {
								sqlBuilder.append(_sql).append(logic);
							}
						}
					}
				}
			}

		}
		// Parentheses keep the group's inner logic intact when it is joined to siblings with a
		// different operator.
		if (sqlBuilder.length() > 0) {
			deleteLogic(sqlBuilder, logic);
			sqlBuilder.insert(0, "(").append(")");
		}
		return sqlBuilder.toString();
	}

	/**
	 * Wraps a single value in a one-element array and returns an empty array when the call throws
	 * or returns null, so callers can loop without null checks.
	 */
	private Object[] getMethodValues(Object obj, Method method) {
		Object[] object = null;
		try {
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

	@SuppressWarnings("unchecked")
	private <T> T[] getMethodValue(Object obj, Method method) {
		Object[] ts = null;
		try {
			ts = (Object[]) method.invoke(obj);
		} catch (Exception e) {
		}
		return (T[]) ts;
	}

	private String getSqlString(String methodName, String[] columnNames,
			String logic) {
		return getSqlString(methodName, columnNames, logic, true);
	}

	/**
	 * Names whose value is null are skipped, so an absent parameter drops its condition unless
	 * notFoundColumn makes the lookup throw. For value-free methods the value is always null.
	 */
	private String getSqlString(String methodName, String[] columnNames,
			String logic, boolean isNeedValue) {
		StringBuilder sqlBuilder = new StringBuilder();

		String _sql = "";
		Object cValue = null;
		for (String cName : columnNames) {
			cName = cName.trim();
			// 对于一些方法,不需要append参数
			if (isNeedValue) {
				if (getColumnValue(cName) != null) {
					cValue = getColumnValue(cName);
				} else {
					continue;
				}
			} else {
				cValue = null;
			}
			_sql = PinSqlKit.pinSql(methodName, getColumnName(cName), cValue,
					this.params, isPingValue, notStringList.contains(cName));
			if (!"".equals(_sql)) {
				// A name that produced SQL is removed from paramKeySet so pinAllPara does not add
				// it a second time.
				sqlBuilder.append(_sql).append(logic);
				//删除重复的
				if (paramKeySet.contains(cName)) {
					paramKeySet.remove(cName);
				}
			}
		}
		if (sqlBuilder.length() > 0) {
			deleteLogic(sqlBuilder, logic);
		}
		return sqlBuilder.toString();
	}

	/**
	 * Each non-blank template has its {name} placeholders renumbered from 1, and the values are
	 * looked up by name in the same order. "age > {min} and age < {max}" becomes "age > {1} and
	 * age < {2}" with names [min, max].
	 */
	private String getSqlString(String[] sqlStrs, String methodName,
			String logic) {
		StringBuilder sqlBuilder = new StringBuilder();
		if (sqlStrs.length > 0) {
			List<String> _params=Lists.newLinkedList();
			Object[] _paramVals=null;
			String _sql="";
			for (String sqlStr : sqlStrs) {
				if (sqlStr.trim().equals("")) {
					continue;
				}
				_params= Lists.newLinkedList();
				sqlStr=sqlToParams(sqlStr, _params);
				
				_paramVals=new Object[_params.size()];
				for (int p = 0; p < _params.size(); p++) {
					Object obj = getColumnValue(_params.get(p));
					// Request parameters arrive as arrays; a single value such as ["5"] is
					// unwrapped to "5", and several values are rejected.
					if (obj!=null && obj.getClass().isArray()) {
						if( ((Object[]) obj).length>1 )
							throw new RuntimeException("The value of the parameter '"+_params.get(p)+"' cannot be an array");
						_paramVals[p] = ((Object[]) obj)[0];
					} else {
						_paramVals[p] = obj;
					}
				}
					
				_sql=PinSqlKit.getSql(methodName,
						sqlStr,_paramVals,
						this.params,isPingValue,
						!notNeedValueMethods.contains(methodName));
				
				if (!"".equals(_sql)) {
					sqlBuilder.append(_sql).append(logic);
					if (_params!=null) {
						// All placeholder names in a template that produced SQL count as used.
						paramKeySet.removeAll(_params);
					}
					
				}
			}
		}
		if (sqlBuilder.length() > 0) {
			deleteLogic(sqlBuilder, logic);
		}
		return sqlBuilder.toString();
	}
	//提取参数化
	private String sqlToParams(String sql,List<String> _params){
		// The lookbehind matches the text after each "{" up to the next "}". The matcher scans the
		// original string while the replacements build the returned copy.
		Pattern pattern = Pattern.compile("(?<=\\{)[^\\}]+");
		Matcher matcher = pattern.matcher(sql);
		// 下标为1开始
		int i=1;
		while (matcher.find()) {
			_params.add(matcher.group().trim());
			sql=sql.replace("{" + matcher.group() + "}", "{" + i++ + "}");
		}
		return sql;
		
	}

	/**
	 * Name is required. If v1 and v2 are both blank, the value of name must be a two-element array
	 * giving both bounds, as from ?d=1&d=9. Otherwise a single value of name fills any blank
	 * bound, and v1/v2 are literals or, with valueFromParam, names of other parameters whose
	 * values are used and consumed. With name value ["5"], v1 "" and v2 "100", vals is ["5",
	 * "100"].
	 */
	private String getBetweenAndSql(String methodName, BetweenAnd betweenAnd,
			String logic) {
		String name = betweenAnd.name().trim(), v1 = betweenAnd.v1().trim(), v2 = betweenAnd
				.v2().trim();
		if (name.equals("")) {
			throw new RuntimeException("@BetweenAnd name is required!");
		}
		List<String> paramNames = Lists.newLinkedList();
		paramNames.add(name);
		Object nameVal = getColumnValue(name);
		Object[] vals = new Object[2];
		if ("".equals(v1) && "".equals(v2)) {
			if (nameVal != null && nameVal.getClass().isArray()
					&& ((Object[]) nameVal).length == 2) {
				vals = (Object[]) nameVal;
			} else {
				throw new RuntimeException("@BetweenAnd of v1 and v2 is empty,"
						+ "name value length is 2");
			}
		} else {
			if (nameVal != null && nameVal.getClass().isArray()) {
				if (((Object[]) nameVal).length > 1) {
					throw new RuntimeException(
							"@BetweenAnd of v1 and v2 is not empty,"
									+ "name is not array");
				}
				nameVal = ((Object[]) nameVal)[0];
			}
			if (!"".equals(v1)) {
				if (betweenAnd.valueFromParam()) {
					vals[0] = getColumnValue(v1);
					paramNames.add(v1);
				} else {
					vals[0] = v1;
				}

			} else {
				vals[0] = nameVal;
			}
			if (!"".equals(v2)) {
				if (betweenAnd.valueFromParam()) {
					vals[1] = getColumnValue(v2);
					paramNames.add(v2);
				} else {
					vals[1] = v2;
				}
			} else {
				vals[1] = nameVal;
			}
		}
		// Both bounds go to PinSqlKit as one array value.
		String _sql = PinSqlKit.pinSql(methodName, getColumnName(name), vals,
				this.params, isPingValue, notStringList.contains(name));
		if (!"".equals(_sql)) {
			paramKeySet.removeAll(paramNames);
		}
		return _sql;
	}

	// 转换OrderBy
	private String convertOrderByStr(String orderBy) {
		String[] orderbys = orderBy.split(",");
		StringBuilder _sql = new StringBuilder();
		for (String orderByStr : orderbys) {
			orderByStr = orderByStr.trim();
			String type = "";
			if (orderByStr.toLowerCase().endsWith(" desc")) {
				orderByStr = orderByStr.substring(0, orderByStr.length()
						- " desc".length());
				type = " DESC ";
			} else if (orderByStr.toLowerCase().endsWith(" asc")) {
				orderByStr = orderByStr.substring(0, orderByStr.length()
						- " asc".length());
				type = " ASC ";
			}
			orderByStr = orderByStr.trim();
			if (!"".equals(orderByStr)) {
				_sql.append(getColumnName(orderByStr)).append(type).append(",");
			}
		}
		if (_sql.length() > 0) {
			_sql.insert(0, " ORDER BY ");
			_sql.delete(_sql.length() - 1, _sql.length());
		}
		return _sql.toString();
	}

	// 转换groupBy
	private String convertGroupByStr(String[] groupBys) {
		StringBuilder _sql = new StringBuilder();
		for (String groupByStr : groupBys) {
			groupByStr = getColumnName(groupByStr.trim());
			if (!"".equals(groupByStr)) {
				_sql.append(groupByStr).append(",");
			}
		}
		if (_sql.length() > 0) {
			_sql.insert(0, " GROUP BY ");
			_sql.delete(_sql.length() - 1, _sql.length());
		}
		return _sql.toString();
	}

	// 删除最后逻辑
	private void deleteLogic(StringBuilder sql, String logic) {
		if (sql.length() > 0) {
			if (sql.toString().endsWith(logic)) {
				sql.delete(sql.lastIndexOf(logic), sql.length());
			}
		}
	}

	// 追加逻辑
	private void appendLogic(String sqlStr, String logic) {
		// 追加逻辑
		if (sqlStr.length() > 0) {
			if (sql.length() > 0) {
				sql.append(logic);
			}
			sql.append(sqlStr);
		}
	}

	// 获取字段名称
	private String getColumnName(String name) {
		if (!"".equals(name) && this.columnInfoMap.containsKey(name)) {
			return this.columnInfoMap.get(name);
		}
		return PinSqlKit.getName(name);
	}

	// 获取字段的值
	private Object getColumnValue(String name) {
		String type = "parameter";
		if (attrParamList.contains(name)) {
			if (request.getAttribute(name) != null) {
				return request.getAttribute(name);
			}
			type = "attribute";
		} else if (sessionParamList.contains(name)) {
			if (request.getSession() != null
					&& request.getSession().getAttribute(name) != null) {
				return request.getSession().getAttribute(name);
			}
			type = "session";
		} else if (paramMap.containsKey(name)) {
			return paramMap.get(name);
		}
		return notFoundColumnValue(name, type);
	}

	/**
	 * THROW_EXCEPTION always throws, while the AJAX and NOT_AJAX variants throw only for matching
	 * requests. Otherwise null is returned, which callers treat as an absent value.
	 */
	private Object notFoundColumnValue(String name, String type) {
		if (notFoundColumn == Consts.NotFoundColumn.THROW_EXCEPTION
				|| (notFoundColumn == Consts.NotFoundColumn.AJAX_THROW_EXCEPTION && isAjax)
				|| (notFoundColumn == Consts.NotFoundColumn.NOT_AJAX_THROW_EXCEPTION && !isAjax)) {
			throw new RuntimeException(String.format(
					"can't get the param '%s' from request %s", name, type));
		}
		return null;
	}

	private List<String> attrParamList = null;
	private List<String> sessionParamList = null;

	public String getSql() {
		return sql.toString();
	}

	/**
	 * Returns the same list the builders filled, in placeholder order; it is complete once the
	 * constructor returns.
	 */
	public List<Object> getParam() {
		return this.params;
	}
}
