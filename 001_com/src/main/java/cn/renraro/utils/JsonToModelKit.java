/*
 * Builds JFinal Model instances from JSON text or a JSONObject, given the model class or its fully
 * qualified name. Every overload ends in the JSONObject and Class version, which creates the model
 * through its no-argument constructor and sets one attribute per JSON key.
 */
package cn.renraro.utils;

import com.jfinal.plugin.activerecord.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonToModelKit{
	
	
	public static  <T extends Model> T  cast(String json ,  String modelClassName) {
		return cast(new JSONObject(json),modelClassName);
	}
	
	/**
	 * An unknown class name returns null; invalid JSON in the String overload throws from new
	 * JSONObject before this try is reached.
	 */
	public static  <T extends Model> T cast(JSONObject json,  String modelClassName) {
		try {
			return cast(json,(Class<? extends Model>) Class.forName(modelClassName));
		} catch (JSONException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	public static  <T extends Model> T  cast(String json , Class<? extends Model> model) {
		return cast(new JSONObject(json),model);
	}
	
	 @SuppressWarnings({ "unchecked", "deprecation" })
	public static  <T extends Model> T  cast(JSONObject json , Class<? extends Model> model ) {
		 T t = null;
		 try {  
	    	  t = (T) model.newInstance();
	    	  // Values are set unconverted, including nested JSONObject and JSONArray; JSON null is Java null.
	    	  for (Object key : json.keySet()) {
				String keyStr = key.toString();
				t.set(keyStr, json.isNull(keyStr) ? null : json.get(keyStr));
			}
			return t;
	      } catch (InstantiationException e) {  
	        e.printStackTrace();  
	     } catch (IllegalAccessException e) {  
	        e.printStackTrace();  
	     }  
		return t;
	 }
	 
}
