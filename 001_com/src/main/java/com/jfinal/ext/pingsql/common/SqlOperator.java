/*
 * Builds SQL condition fragments by looking up a template by operator name and putting positional
 * arguments into its {0}, {1} and {2} placeholders. The name-to-template map is built once,
 * lazily, under the class lock, and getSql always reaches it through operatorMap, so the first
 * call fills it. Names that map to a blank or empty template give a fragment with no condition
 * text.
 */
package com.jfinal.ext.pingsql.common;

import cn.renraro.utils.ArrayKit;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;

public class SqlOperator {
	
	private static Map<String, String> operatorMap = null;
	
	/**
	 * Synchronized so that concurrent first calls build the map only once; later calls just return
	 * it.
	 */
	public static synchronized Map<String, String> operatorMap() {
		if (operatorMap == null) {
			operatorMap = Maps.newHashMap();
			operatorMap.put("value", " {0} = {1} ");
			operatorMap.put("eq", " {0} = {1} ");
			operatorMap.put("gt", " {0} > {1} ");
			operatorMap.put("gtOrEq", " {0} >= {1} ");
			operatorMap.put("notEq", " {0} <> {1} ");
			operatorMap.put("ltOrEq", " {0} <= {1} ");
			operatorMap.put("lt", " {0} < {1} ");
			operatorMap.put("prefixLike", " {0} LIKE {1} ");
			operatorMap.put("like", " {0} LIKE {1} ");
			operatorMap.put("suffixLike", " {0} LIKE {1} ");
			operatorMap.put("isNull", " {0} IS NULL ");
			operatorMap.put("isNotNull", " {0} IS NOT NULL ");
			operatorMap.put("in", " {0} IN ({1}) ");
			operatorMap.put("notIn", " {0} NOT IN ({1}) ");
			operatorMap.put("betweenAnd", " {0} BETWEEN {1} AND {2} ");
			operatorMap.put("and", " ");
			operatorMap.put("andOr", " ");
			operatorMap.put("or", " ");
			operatorMap.put("orAnd", " ");
			
			operatorMap.put("requestSession", " ");
			operatorMap.put("requestAttr", " ");
			operatorMap.put("requestSessionInfo", " ");
			operatorMap.put("requestAttrInfo", " ");
			operatorMap.put("additional", "");
			operatorMap.put("additionals", "");
			
		}
		return operatorMap;
	}

	/**
	 * Unknown names return "". For example, getSql("gt", "age", "?") replaces {0} and {1} and
	 * gives " age > ? ". Arguments beyond the template's placeholders change nothing.
	 */
	public static String getSql(String methodName, Object... para) {
		String sql = "";
		if (operatorMap().containsKey(methodName)) {
			sql = operatorMap().get(methodName);
			for (int i = 0; i < para.length; i++) {
				// Array elements must be Strings, or Arrays.copyOf throws ArrayStoreException.
				if (para[i] instanceof Object[]) {
					Object[] values = (Object[]) para[i];
					sql = sql.replace("{" + i + "}", ArrayKit.ArrayToString(Arrays.copyOf(values, values.length, String[].class)));
				} else {
					// A null argument here throws NullPointerException.
					sql = sql.replace("{" + i + "}", para[i].toString());
				}
			}
		}
		return sql;
	}
	
	/**
	 * Both parts are concatenated into the fragment as given.
	 */
	public static String getRequestSql(String name, String value){
		return " " + name + " = " + value + " ";
	}
}
