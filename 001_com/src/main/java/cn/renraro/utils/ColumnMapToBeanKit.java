/*
 * Fills Java beans from maps keyed by database-style column names. Keys are first converted from
 * underscore form to capitalised camel case by columnNameTransform. mapToBean then writes the
 * matching declared fields directly. map2Bean instead creates an instance and calls one-argument
 * setters, with setValue converting each raw value by the setter's simple parameter type name.
 */
package cn.renraro.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ColumnMapToBeanKit {

	/**
	 * Lower-cases the first letter, which only matters for names containing an underscore.
	 */
	public static String columnNameTransform(String column){
		return columnNameTransform(column, true);
	}
	
	
	/**
	* @Description: 字段名称转换为类字段名称
	 */
	public static String columnNameTransform(String column,boolean isFirstLower){
		 // With underscores each part is capitalised and lower-cased, so "USER_NAME" gives
		 // "userName", or "UserName" when isFirstLower is false. Without one only the first letter
		 // is raised, so "userName" becomes "Username" either way. An empty column, or an empty
		 // part as in "a__b", throws StringIndexOutOfBoundsException.
		 if(column.contains("_")){
			   String[] columns = column.split("_");
		       String attrName = "";
		       for(String c : columns) {
		    	   attrName += c.substring(0, 1).toUpperCase()+c.substring(1).toLowerCase();
		       }
		       return isFirstLower ? attrName.substring(0, 1).toLowerCase()+attrName.substring(1) : attrName;
		 }else {
			  return column.substring(0, 1).toUpperCase()+column.substring(1).toLowerCase();
		 }
	}
	
	
	 /**
	  * Keys always come out with an upper-case first letter; two columns that transform to the
	  * same name keep whichever value the iteration reaches last.
	  */
	 private static Map<String,Object> mapTransform(Map<String,Object> map){
		 Map<String,Object> tMap = new HashMap<String,Object>();
		 Object keyVal = null;
		 for (String key : map.keySet()) {
			 keyVal = map.get(key);
			 tMap.put(columnNameTransform(key, false), keyVal);
		 }
		 return tMap;
	 }
	 
	    
    /**
     * Map --> Bean 1: 利用java反射直接设置字段值
     * @param mapFrom 要转换的源 map
     * @param objTo  要转化的类型的实例
     */
    public static Object mapToBean(Map<String, Object> mapFrom, Object objTo) {
       if(mapFrom == null) return objTo;
       mapFrom = mapTransform(mapFrom);
   	   String strFieldName = "";
   	   Field field = null;
       try {
      	for(Object obj : mapFrom.keySet()) {
      		strFieldName = obj.toString();
      	    // Field names are matched ignoring case, so "user_name" and "userName" both fill
      	    // userName; a key with no such field is skipped.
      	    field = null;
      	    for (Field f : objTo.getClass().getDeclaredFields()) {
      	    	if (f.getName().equalsIgnoreCase(strFieldName)) field = f;
      	    }
      		if(field != null) {
      			field.setAccessible(true);
      			// The value is stored unconverted, so it must fit the field's type; an exception
      			// leaves the loop, and any keys not yet reached stay unset.
      			field.set(objTo,mapFrom.get(strFieldName));
      		}
      	}
         return objTo;
       } catch (Exception e) {
          e.printStackTrace();
       }
       return objTo;
    }
    
    
    /**
     * Map --> Bean 2: 利用java反射
     * @param mapFrom 要转换的源 map
     * @param clazz  要转化的类型
     */
    public static Object map2Bean(Map<String, Object> mapFrom, Class clazz) {
        Object obj = null;
        try {
        	// If instantiation fails obj stays null and null is returned; setter calls on it
        	// throw, and the loop's empty catch swallows them.
        	obj = clazz.newInstance();
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        
        // Setters are matched ignoring case, so camelCase columns such as "userName" fill setUserName.
        Map<String, Object> transformed = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        transformed.putAll(mapTransform(mapFrom));
        mapFrom = transformed;
        Method[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++) {
        	String method = methods[i].getName();
        	Class[] cc = methods[i].getParameterTypes();
        	// The text after "set" is the lookup key, so setUserName looks up "UserName".
        	if (cc.length == 1) {
        		if (method.startsWith("set")) {
                	String type = cc[0].getSimpleName();
                	try {
                		String methodName = method.substring(3);
                		if (mapFrom.containsKey(methodName)) {
                			setValue(type, mapFrom.get(methodName), methods[i], obj);
                		}
                	} catch (Exception e) {
                	} 
                }
        	}
        }
        return obj;
    }

    private static void setValue(String type, Object value, Method method, Object bean) {
    	// Null and empty-string values leave the property untouched rather than clearing it.
    	if( value == null || "".equals(value)) return ;
        try {
            // Parameter types not named below, such as short or char, are skipped without error.
            if ("String".equals(type)) {
            	method.invoke(bean, value);
            } else if ("int".equals(type) || "Integer".equals(type)) {
                 // Numbers convert through their string form, so a Long 5 becomes Integer 5, while
                 // a Double 5.0 gives "5.0", which Integer rejects with NumberFormatException.
                 method.invoke(bean, new Integer(value + ""));
            } else if ("double".equals(type) || "Double".equals(type)) {
                 method.invoke(bean, new Double(value + ""));
            } else if ("float".equals(type) || "Float".equals(type)) {
                 method.invoke(bean, new Float(value + ""));
            } else if ("long".equals(type) || "Long".equals(type)) {
                 method.invoke(bean, new Long(value + ""));
            } else if ("boolean".equals(type) || "Boolean".equals(type)) {
            	// A one-character value is true only when it is "1", so "0", "Y" and "t" give
            	// false; longer text follows Boolean.valueOf, where only "true" in any case is
            	// true.
            	if(value != null && value.toString().length()==1) method.invoke(bean, value.toString().equals("1"));
            	else method.invoke(bean, Boolean.valueOf(value + ""));
            } else if ("BigDecimal".equals(type)) {
                 method.invoke(bean, new BigDecimal(value + ""));
            } else if ("Date".equals(type)) {
             	 Date date = null;
                 if(value.getClass().getName().equals("java.util.Date")){
                 	date = (Date) value;
                 }else if(value.getClass().getName().equals("java.sql.Date")){
                 	date = (java.sql.Date) value;
                 }else{
                 	// Text containing a dot, such as a timestamp with fractional seconds, is
                 	// parsed with the date-and-time pattern; parse stops where the pattern ends,
                 	// so the fraction is ignored. Other text is parsed as date only.
                 	String format = value.toString().indexOf(".") > 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
                 	SimpleDateFormat df = new SimpleDateFormat();
                 	df.applyPattern(format);
                 	date = df.parse(value.toString());
                 }
                 if (date != null) {
                     method.invoke(bean, date);
                 }    
            } else if ("byte[]".equals(type)) {
            	// The value's string form is encoded with the platform default charset.
            	method.invoke(bean, new Object[]{(new String(value+"")).getBytes()});
            }
        } catch (Exception e) {
        	System.out.println("列数据转换为bean错误！实例名："+bean.getClass().getSimpleName()+"方法名："+method.getName());
        	e.printStackTrace();
        }
    }
	
}
