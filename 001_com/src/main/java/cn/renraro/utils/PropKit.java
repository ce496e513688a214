/*
 * Holds one process-wide Properties store that callers fill with addPorperties and read as
 * strings, integers, longs or booleans. Each reader takes an optional default, used only when the
 * key is absent, and later additions overwrite earlier keys. Path values can have forward slashes
 * swapped for the platform File.separator.
 */
package cn.renraro.utils;

import java.io.File;
import java.util.Properties;

public class PropKit {

	private static Properties prop = new Properties();
	
	public static boolean containsKey(String key){
		return prop.containsKey(key);
	}
	
	public static void addPorperties(Properties properties){
		 prop.putAll(properties);
	}

	public static String get(String key) {
		return get(key, null);
	}
	
	public static String get(String key,boolean isReplaceFileSeparator) {
		String val =  get(key, null);
		if(val != null && isReplaceFileSeparator){
			return val.replace("/",File.separator);
		}
		return val;
	}

	public static String get(String key, String defaultValue) {
		if (prop.containsKey(key)) {
			return prop.getProperty(key);
		} else {
			return defaultValue;
		}
	}
	
	public static String get(String key, String defaultValue,boolean isReplaceFileSeparator) {
		if (prop.containsKey(key)) {
			if(isReplaceFileSeparator){
				return prop.getProperty(key).replace("/", File.separator);
			}else{
				return prop.getProperty(key);
			}
		} else {
			// Unlike get(key, true), the default is converted too, so "conf/a.txt" becomes
			// "conf\a.txt" on Windows.
			return defaultValue != null && isReplaceFileSeparator ? defaultValue.replace("/", File.separator) : defaultValue;
		}
	}

	public static Integer getInt(String key) {
		return getInt(key, null);
	}

	public static Integer getInt(String key, Integer defaultValue) {
		String val = get(key);
		if (val != null) {
			// A present but non-numeric value throws NumberFormatException; the default applies
			// only to missing keys.
			return Integer.parseInt(val);
		} else {
			return defaultValue;
		}
	}
	
	public static Long getLong(String key) {
		return getLong(key, null);
	}
	
	public static Long getLong(String key, Long defaultValue) {
		String val = get(key);
		if (val != null) {
			return Long.parseLong(val);
		} else {
			return defaultValue;
		}
	}
	
	public static Boolean getBoolean(String key) {
		return getBoolean(key, null);
	}
	
	public static Boolean getBoolean(String key, Boolean defaultValue) {
		String val = get(key);
		if (val != null) {
			// Any text other than "true" in any case, "1" included, yields false.
			return Boolean.parseBoolean(val);
		} else {
			return defaultValue;
		}
	}

}
