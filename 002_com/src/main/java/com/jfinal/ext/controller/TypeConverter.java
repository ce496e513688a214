/*
 * Turns a request parameter string into a value of a column's Java type, for Controller's model
 * binding. Empty input becomes null, and an unsupported type throws, with a message that depends
 * on devMode.
 */
package com.jfinal.ext.controller;

import com.jfinal.core.JFinal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类型转换器
 */
public class TypeConverter {
	
	/**
	 * A string of at least 19 characters is parsed with the date-time pattern. Shorter strings,
	 * such as "2011-01-18" with 10 characters, are parsed with the date-only pattern.
	 */
	private static final int timeStampLen = "2011-01-18 16:18:18".length();	// Timestamp.toString().length();
	private static final String timeStampPattern = "yyyy-MM-dd HH:mm:ss";
	private static final String datePattern = "yyyy-MM-dd";
	
	public static Object convert(Class<?> clazz, String s) throws ParseException {
		if (clazz == String.class)  {
			// Strings are not trimmed, so whitespace-only input is kept as it is; only the exact
			// empty string becomes null.
			return "".equals(s) ? null : s;
		}
		
		// For every other type, whitespace-only input also becomes null; a null s throws
		// NullPointerException here.
		s = s.trim();
		if ("".equals(s)) {
			return null;
		}
		
		Object result = null;
		if (clazz == Integer.class || clazz == int.class) {
			result = Integer.parseInt(s);
		}
		else if (clazz == Long.class || clazz == long.class) {
			result = Long.parseLong(s);
		}
		else if (clazz == Date.class) {
			if (s.length() >= timeStampLen) {
				result = new SimpleDateFormat(timeStampPattern).parse(s);
			}
			else {
				result = new SimpleDateFormat(datePattern).parse(s);
			}
		}
		else if (clazz == java.sql.Date.class) {
			if (s.length() >= timeStampLen) {
				result = new java.sql.Date(new SimpleDateFormat(timeStampPattern).parse(s).getTime());
			}
			else {
				result = new java.sql.Date(new SimpleDateFormat(datePattern).parse(s).getTime());
			}
		}
		else if (clazz == Time.class) {
			result = Time.valueOf(s);
		}
		else if (clazz == Timestamp.class) {
			result = Timestamp.valueOf(s);
		}
		else if (clazz == Double.class) {
			result = Double.parseDouble(s);
		}
		else if (clazz == Float.class) {
			result = Float.parseFloat(s);
		}
		else if (clazz == Boolean.class) {
			// True for "true" in any letter case or for "1"; every other string gives false rather
			// than an error.
			result = Boolean.parseBoolean(s) || "1".equals(s);
		}
		else if (clazz == BigDecimal.class) {
			result = new BigDecimal(s);
		}
		else if (clazz == BigInteger.class) {
			result = new BigInteger(s);
		}
		else if (clazz == byte[].class) {
			// Encoded with the platform's default charset.
			result = s.getBytes();
		}
		else {
			if (JFinal.me().getConstants().getDevMode()) {
				throw new RuntimeException("Please add code in " + TypeConverter.class + ". The type can't be converted: " + clazz.getName());
			}
			else {
				throw new RuntimeException(clazz.getName() + " can not be converted, please use other type of attributes in your model!");
			}
		}
		return result;
	}
}
