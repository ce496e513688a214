/*
 * Mutable holder for one parameter's validation settings: name, type, required option, error text,
 * equal-to name, regex, allowed values, bounds and date format. It has only getters and setters
 * and checks nothing itself.
 */
package com.jfinal.ext.autovalidator.xml;

import com.jfinal.ext.autovalidator.options.ParamOption;
import com.jfinal.ext.autovalidator.types.ParamType;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个param节点：参数名、类型、是否必填、出错提示和各项校验
 */
public class ParamConfig {
	private String name;
	private String errMessage;
	private String equalName;
	private ParamType type;
	private String regx;
	private ParamOption option;
	/**
	 * Allowed values build up through addRangeValue; getRangeValues hands out this same list, so
	 * changes a caller makes show up here.
	 */
	private final List<String> rangeValues = new ArrayList<String>();
	/**
	 * These flags are set apart from the values; nothing here ties rangeValidation to rangeValues
	 * being non-empty, or maxminValidation to max and min being set.
	 */
	private boolean rangeValidation;
	private boolean maxminValidation;
	/**
	 * Bounds are kept as unparsed text and stay null until set.
	 */
	private String max;
	private String min;
	private String dateFormat;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getErrMessage() { return errMessage; }
	public void setErrMessage(String errMessage) { this.errMessage = errMessage; }
	public String getEqualName() { return equalName; }
	public void setEqualName(String equalName) { this.equalName = equalName; }
	public ParamType getType() { return type; }
	public void setType(ParamType type) { this.type = type; }
	public String getRegx() { return regx; }
	public void setRegx(String regx) { this.regx = regx; }
	public ParamOption getOption() { return option; }
	public void setOption(ParamOption option) { this.option = option; }
	public List<String> getRangeValues() { return rangeValues; }
	public void addRangeValue(String value) { rangeValues.add(value); }
	public boolean isRangeValidation() { return rangeValidation; }
	public void setRangeValidation(boolean rangeValidation) { this.rangeValidation = rangeValidation; }
	public boolean isMaxminValidation() { return maxminValidation; }
	public void setMaxminValidation(boolean maxminValidation) { this.maxminValidation = maxminValidation; }
	public String getMax() { return max; }
	public void setMax(String max) { this.max = max; }
	public String getMin() { return min; }
	public void setMin(String min) { this.min = min; }
	public String getDateFormat() { return dateFormat; }
	public void setDateFormat(String dateFormat) { this.dateFormat = dateFormat; }
}
