/*
 * Extends JFinal's Controller in two ways: it switches to JSON rendering when ReturnKit judges
 * that the request wants JSON, and it binds request parameters into lists of models. getRender and
 * setRender swap in the factory's JSON render only when the request asks for JSON and the current
 * render is not already JSON. getModelList reads "name.attr" parameters with repeated values,
 * converting each value through TypeConverter to the table's column type. getModels reads indexed
 * "name[i].attr" parameters and builds each element through JFinal's getModel.
 */
package com.jfinal.ext.controller;

import cn.renraro.utils.ReturnKit;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jfinal.core.JFinal;
import com.jfinal.kit.JsonKit;
import com.jfinal.kit.StrKit;
import com.jfinal.plugin.activerecord.ActiveRecordException;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Table;
import com.jfinal.plugin.activerecord.TableMapping;
import com.jfinal.render.IRenderFactory;
import com.jfinal.render.Render;
import com.jfinal.render.RenderManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 扩展控制器,主要用于根据请求的参数(只针对json)自动返回json数据
 */
public class Controller extends com.jfinal.core.Controller {
	
	/**
	 * Both statics are read once, when the class loads, so RenderManager and the JFinal constants
	 * must already be set up by then.
	 */
	protected static IRenderFactory renderFactory = RenderManager.me().getRenderFactory();
	protected static boolean devMode = JFinal.me().getConstants().getDevMode();
	
	@Override
	public Render getRender() {
		// If the request wants JSON and the action did not already choose a JSON render, the
		// factory's JSON render replaces it; otherwise the usual render is returned.
		if (ReturnKit.isJson(this.getRequest()) && !ReturnKit.isJson(super.getRender())) {
			return renderFactory.getJsonRender();
		}
		return super.getRender();
	}
	
	public String getJson(Object obj) {
		return JsonKit.toJson(obj);
	}
	
	public void setRender() {
		setRender(null);
	}
	
	/**
	 * A null or blank argument renders nothing; otherwise the string is rendered as JSON for JSON
	 * requests and as a view path for all other requests.
	 */
	public void setRender(String viewOrJson) {
		if (StrKit.isBlank(viewOrJson)) {
			this.renderNull();
		} else if (ReturnKit.isJson(this.getRequest()) && !ReturnKit.isJson(super.getRender())) {
			this.renderJson(viewOrJson);
		} else {
			this.render(viewOrJson);
		}
	}
	
	/**
	 * 将同名前缀参数赋值到同名属性字段
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getModelList(Class<? extends Model> modelClass) {
		return getModelList(modelClass, StrKit.firstCharToLowerCase(modelClass.getSimpleName()));
	}
	
	/**
	 * The longest value array among the prefixed parameters sets the model count. Example:
	 * user.name=[a,b] and user.age=[3] give two models; age 3 goes into both, and name is a in the
	 * first and b in the second. An array longer than one but shorter than the count, such as 2
	 * values for 3 models, throws.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T> List<T> getModelList(Class<? extends Model> modelClass, String modelName) {
		int modelLength = 0;
		Table table = TableMapping.me().getTable(modelClass);
		// A null modelName becomes the prefix "null.".
		modelName = modelName + ".";
		Map<String, String[]> parasMap = getRequest().getParameterMap();
		List<Model<?>> modelList = Lists.newLinkedList();
		Map<String, String[]> singleModelMap = Maps.newHashMap();
		for(Map.Entry<String, String[]> e : parasMap.entrySet()){
			String paraKey = e.getKey();
			if(paraKey.startsWith(modelName)){
				if (e.getValue().length > modelLength) {
					modelLength = e.getValue().length;
				}
				String paraName = paraKey.substring(modelName.length());
				singleModelMap.put(paraName, e.getValue());
			}
		}
		Model model = null;
		String[] attrValue = null;
		Class colType = null;
		Object value = null;
		try {
			// With no matching parameters, modelLength stays 0 and an empty list comes back.
			for (int i=0;i<modelLength;i++) {//多个值即同一个参数有多个，不是单独参数
				model = modelClass.newInstance();
				for(String attrName : singleModelMap.keySet()){
					attrValue = singleModelMap.get(attrName);
					colType = table.getColumnType(attrName);
					try {
						// Only attribute names that are columns of the mapped table are accepted;
						// any other name fails, wrapped below with the full parameter name.
						if (colType == null) {
							throw new ActiveRecordException("The model attribute " + modelName + attrName + " is not exists.");
						} else if (attrValue.length == 1) {
							value = attrValue[0] != null ? TypeConverter.convert(colType, attrValue[0]) : null;
						} else if (attrValue.length > 1 && attrValue.length < modelLength) {
							throw new ActiveRecordException("The para value " + modelName + attrName + " length(" + attrValue.length + ") not eq model length(" + modelLength + ").");
						} else {
							// Reached when the array length equals modelLength, so index i picks
							// this model's own value.
							value = attrValue[i] != null ? TypeConverter.convert(colType, attrValue[i]) : null;
						}
						model.set(attrName, value);
					} catch (Exception ex) {
						throw new RuntimeException("Can not convert parameter: " + modelName + attrName, ex);
					}
				}
				modelList.add(model);
			}
		} catch (Exception e1) {
			throw new RuntimeException(e1);
		}
		return (List<T>) modelList;
	}
	
	/**
	 * 根据类型转换,将请求参数的值设置到Model中
	 */
	public <T> List<T> getModels(Class<T> modelClass) {
		return getModels(modelClass, StrKit.firstCharToLowerCase(modelClass.getSimpleName()));
	}
	
	/**
	 * 根据类型转换,将请求参数的值设置到Model中
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getModels(Class<T> modelClass, String modelName) {
		// 获取key
		List<String> indexes = getIndexes(modelName);
		// The array has one slot per distinct index, so indexes must be exactly 0..n-1. For
		// example, indexes 0 and 2 give size 2, and 2 >= 2 throws. A non-numeric index throws
		// NumberFormatException.
		T[] ts = (T[]) Array.newInstance(modelClass, indexes.size());
		for (String index : indexes) {
			if(Integer.parseInt(index) >= indexes.size()){
				throw new RuntimeException("model param index gt model total size!");
			}
			T m = getModel(modelClass, modelName + "[" + index + "]");
			// Where getModel returns null, that slot stays null in the fixed-size list that
			// Arrays.asList returns.
			if (m != null) {
				ts[Integer.parseInt(index)] = m;
			}
		}
		
		return Arrays.asList(ts);
	}
	
	/**
	 * 获取唯一标识
	 */
	private List<String> getIndexes(String modelName) {
		List<String> list = new ArrayList<String>();
		modelName = modelName + "[";
		Map<String, String[]> parasMap = getRequest().getParameterMap();
		for (Map.Entry<String, String[]> e : parasMap.entrySet()) {
			String paraKey = e.getKey();
			if (paraKey.startsWith(modelName)) {
				// The index is the text between the key's first '[' and first ']'. Repeats of the
				// same index are added once, in the parameter map's iteration order.
				String no = paraKey.substring(paraKey.indexOf("[")+1, paraKey.indexOf("]"));
				if (!list.contains(no)) {
					list.add(no);
				}
			}
		}
		return list;
	}
}
