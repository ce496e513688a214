/*
 * The value kinds a configured parameter can be declared as.
 */
package com.jfinal.ext.autovalidator.types;

/**
 * 参数值的类型
 */
public enum ParamType {
	STRING, INT, LONG, DOUBLE, BOOLEAN, DATE, EMAIL
}
