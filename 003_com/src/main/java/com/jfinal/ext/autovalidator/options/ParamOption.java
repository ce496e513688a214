/*
 * Whether a configured parameter must be present or may be omitted.
 */
package com.jfinal.ext.autovalidator.options;

/**
 * 参数是否必填
 */
public enum ParamOption {
	REQUIRED, OPTIONAL
}
