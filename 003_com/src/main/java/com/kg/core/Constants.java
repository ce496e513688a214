/*
 * Shared string constants: charset names for byte and string conversion, and the separators that
 * split fields, key-value pairs and lines in field text. MD5 uses ENCODING_ISO_8859_1 to map
 * digest bytes to chars one-to-one.
 */
package com.kg.core;

public class Constants {
	
	public static final String KEYFILE_ENCODE = "GBK";
	public static final String ECYC = "Example Vendor Inc.";
	public static final String FIELD_SPLIT_PATTEN = "@_@";
	public static final String FIELD_KEY_SPLIT_PATTEN = ";";
	public static final String FIELD_KEY_EQUAL_PATTEN = "=";
	public static final String FIELD_LINE_BREAK_SPLIT_PATTEN = "\r\n";
	public static final String ENCODING_ISO_8859_1 = "ISO-8859-1";
	public static final String ENCODING_UTF_8 = "UTF-8";
	public static final String ENCODING_GBK = "GBK";
}
