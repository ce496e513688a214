/*
 * Checks that each parameter value is a date in the annotation's format and meets the optional gt,
 * gtAndEq, eq, lt and ltAndEq bounds. A bound is either a date string in the same format or
 * nowDate/nowTime, meaning the current moment. init builds the SimpleDateFormat and makes sure
 * every bound parses before any parameter is seen.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Date;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期类型校验
 * 
 *
 */
public class DateValidator extends AbstractValidator<Date>{
	
	/**
	 * Built in init for each validator instance, and the factory creates a fresh instance for each
	 * use.
	 */
	private SimpleDateFormat df = null;
	
	@Override
	protected void init() {
		if(StrKit.isBlank(anno.format())){
			throw new ParamException(String.format(REQUIRED_ATTR, annoName, "format"));
		}else{
			df = new SimpleDateFormat(anno.format());
		}
		
		// Each bound must be blank, nowDate, nowTime or a string df can parse.
		validDate("gt", anno.gt());
		validDate("gtAndEq", anno.gtAndEq());
		validDate("eq", anno.eq());
		validDate("lt", anno.lt());
		validDate("ltAndEq", anno.ltAndEq());
	}
	
	@Override
	protected boolean isValid(int i, CharSequence cs) {
		String paramValue = cs.toString().trim();
		try{
			// Round-trips the value through parse and format and compares the result with the
			// untrimmed input. For yyyy-MM-dd, "2020-1-5" fails because formatting gives
			// "2020-01-05", and so does any input with surrounding spaces.
			if(!cs.toString().equals(format(getDate(anno.format(), paramValue)))){
				return false;
			}
			// Bounds compare parsed dates; for example gt = "2020-01-01" rejects 2020-01-01 itself
			// because compareTo returns 0.
			if (StrKit.notBlank(anno.gt()) && compareTo(paramValue, anno.gt()) <= 0) {
				return false;
			}
			if (StrKit.notBlank(anno.gtAndEq()) && compareTo(paramValue, anno.gtAndEq()) < 0) {
				return false;
			}
			if(StrKit.notBlank(anno.eq()) && compareTo(paramValue, anno.eq()) != 0){
				return false;
			}
			if(StrKit.notBlank(anno.lt()) && compareTo(paramValue, anno.lt()) >= 0){
				return false;
			}
			if(StrKit.notBlank(anno.ltAndEq()) && compareTo(paramValue, anno.ltAndEq()) > 0){
				return false;
			}
			return true;
		}catch(ParseException e){
			// An unparsable value is printed and reported as invalid.
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 	注解校验
	 * @param methodName
	 * @param value
	 */
	private void validDate(String methodName,String value){
		try {
			// Only date-string bounds are parsed; a parse failure becomes ParamException naming
			// the attribute.
			if(StrKit.notBlank(value) && !"nowDate".equals(value) && !"nowTime".equals(value)){
				if(df.parse(value) == null){
					throw new ParamException(String.format(DATE_VALUE_ERROR, methodName, annoName));
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			throw new ParamException(String.format(DATE_VALUE_ERROR, methodName, annoName));
		}catch(ParamException pe){
			throw pe;
		}
	}
	
	private int compareTo(String value1,String value2) throws ParseException{
		return getDate(anno.format(), value1).compareTo(getDate(anno.format(), value2));
	}

	private java.util.Date getDate(String format,String date) throws ParseException{
		if("nowDate".equals(date) || "nowTime".equals(date)){
			// nowDate and nowTime both give the current instant with its time of day; neither is
			// truncated to the format.
			return new java.util.Date();
		}
		return df.parse(date);
	}
	
	private String format(java.util.Date date){
		return df.format(date);
	}
}
