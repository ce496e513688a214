/*
 * Six comparison operators, each paired with a SQL fragment template whose {0} and {1}
 * placeholders stand for its two operands.
 */
package com.jfinal.ext.pingsql.common;

public class EmunInfo {

	public enum Operator {
		// 大于
		gt(" {0} > {1} "),
		// 大于等于
		gtOrEq(" {0} >= {1} "),
		// 等于
		eq(" {0} = {1} "),
		// 不等于
		notEq(" {0} <> {1} "),
		// 小于等于
		ltOrEq( " {0} <= {1} "),
		// 小于
		lt(" {0} < {1} ");

		private final String value;

		Operator(String value) {
			this.value = value;
		}
		
		public String value(){
			return value;
		}

	}
}
