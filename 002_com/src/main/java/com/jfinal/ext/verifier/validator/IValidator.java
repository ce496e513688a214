/*
 * Contract every validator implements, plus the message templates used to build exception
 * messages; the slots are filled by String.format with annotation simple names, attribute names or
 * values.
 */
package com.jfinal.ext.verifier.validator;

import com.jfinal.core.Controller;

/**
 * 定义校验者行为
 * 
 *
 */
public interface IValidator {
	
	String REQUIRED = "@%s value is required";
	
	String REQUIRED_ATTR = "@%s %s is required";
	
	String ANNO_ATTR_VALUE_EROOR = "@%s %s value is empty or format error";
	
	String NOT_STRING = "%s value is not String!" ;
	
	/**
	 * Example: String.format(STRING_LENGTH_ERROR, "name", ">=", 3) gives "name value length must
	 * >= 3!"; the %d slot needs an integer argument.
	 */
	String STRING_LENGTH_ERROR = "%s value length must %s %d!";
	
	String PARAM_NOT_FOUND = "param name '%s' not found";
	
	/**
	 * Used when a parameter exists but has no values, so the client sees this generic text rather
	 * than the parameter name.
	 */
	String VALIDATOR_DEFAULT_RETURN_MSG = "参数必填或参数格式错误！";
	
	String FORMAT_ERROR = "%s格式错误";
	
	String VALUE_GT_ZERO = "%s value must gt 0 by @%s!";
	
	String VALUE_A_GT_B = "%s value must gt %s by @%s!";
	
	String ATTR_HAS_DIFFERENT_LENGTH = "%s and %s has different length by @%s";
	
	String TOKEN_VALUE_LENGTH_ERROE = "value length is only 1 by @%s";
	
	String SQL_NOT_FOUND = "@%s : sql name '%s' not found in sql template!";
	
	String PROP_ATTR_NOT_FOUND = "(in @%s %s)can not found propName '%s' from properties file!";
	
	String DATE_VALUE_ERROR = "The value of %s is only nowDate, nowTime, date string by @%s!";
	
	String METHOD_NOT_FOUND_OR_NOT_BOOLEAN = "can not found method name '%s' or return type is not boolean by %s";
	
	/**
	 * Controller在verify之前要接收到Controller
	 * @param c
	 */
	void receiveController(Controller c);
	
	/**
	 * 接口校验方法，用于校验请求及返回数据
	 */
	void verify();

}
