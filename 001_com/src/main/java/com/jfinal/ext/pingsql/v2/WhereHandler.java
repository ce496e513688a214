package com.jfinal.ext.pingsql.v2;

import com.jfinal.core.JFinal;
import com.jfinal.ext.pingsql.v2.anno.ColumnInfo;
import com.jfinal.ext.pingsql.v2.common.Consts;
import com.jfinal.ext.pingsql.v2.common.PingSqlKit;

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

	List<String> notNeewValueMehtods = null;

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
		this.notNeewValueMehtods = new LinkedList<String>();
		this.sql = new StringBuilder("");
		this.isAjax = isAjax;
		// 注解会用到的类型
		this.notNeewValueMehtods.add("isNull");
		this.notNeewValueMehtods.add("isNotNull");
		this.notNeewValueMehtods.add("isEmpty");
		this.notNeewValueMehtods.add("isNotEmpty");
		this.notNeewValueMehtods.add("isEmptyOrNull");
		this.notNeewValueMehtods.add("isNotEmptyAndNull");
		// 排除参数
		excludeParam();
		// 默认的表名
		setColumnInfoMap(where.columnInfo());
		// 列
		setValues("value", where.value());
		// 其它拼接方式
		setOtherValue(where.and());
		// 使用所有请求参数
		if (where.pingAllPara() && paramMap.keySet().size() > 0) {
			String[] strs = new String[paramMap.keySet().size()];
			paramMap.keySet().toArray(strs);
			setValues("value", strs);
		}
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
			for (String pName : info.paramName()) {
				pName = pName.trim();
				tableName = info.tableName().trim();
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
	 * 处理其它注解的类型
	 * 
	 * @param obj
	 */
	private void setOtherValue(Object obj) {
		Class<?> clazz = obj.getClass();
		Method[] methods = clazz.getDeclaredMethods();
		Class<?> returnType = null;
		for (Method method : methods) {
			returnType = method.getReturnType();
			if (returnType.isAssignableFrom(String[].class)) {
				if (!"betweenAnd".equals(method.getName())) {
					setValues(method.getName(), (String[]) getMethodValues(obj, method), this.notNeewValueMehtods.contains(method.getName()));
				}
			} else {
				if (returnType.getClass().isAnnotation()) {
					setOtherValue(method);
				}
			}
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
		setValues(methodName, columnNames, true);
	}
	
	private void setValues(String methodName, String[] columnNames, boolean isNeedValue) {
		String _sql = "";
		Object cValue = null;
		boolean hasInsertSql = false;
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
			if (!"".equals(_sql)) {
				this.sql.append(_sql);
				this.sql.append(this.defaultLogic.value());
				hasInsertSql = true;
			}
			// 已处理的参数从参数列表中移除
			if (isNeedValue && paramMap.containsKey(cName)) {
				this.paramMap.remove(cName);
			}
		}
		if (hasInsertSql) {
			deleteLogic(this.defaultLogic);
		}
	}

	/**
	 * 删除多余的逻辑语句
	 * 
	 * @param logic
	 */
	private void deleteLogic(Consts.SqlLogic logic) {
		if (this.sql.length() > 0) {
			this.sql.insert(0, "(");
			this.sql.delete(this.sql.lastIndexOf(logic.value()),
					this.sql.length());
			this.sql.append(")");
		}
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

	public List<Object> getParam() {
		return this.params;
	}
}
