/*
 * Imports an uploaded Excel sheet into models of the subclass's type argument, then passes them to
 * subclass callbacks before the action runs. Per request, configRule, then preCallback, parsing,
 * callback for each non-null row, and both postCallback overloads are called in that order; the
 * action runs last.
 */
package com.jfinal.ext.inteceptor.execl;

import cn.renraro.reflect.ReflectKit;

import com.google.common.collect.Lists;
import com.jfinal.aop.Invocation;
import com.jfinal.aop.PrototypeInterceptor;
import com.jfinal.core.Controller;
import com.jfinal.ext.inteceptor.execl.entry.PoiImporter;
import com.jfinal.ext.inteceptor.execl.entry.Rule;
import com.jfinal.ext.inteceptor.execl.interfaces.RowFilter;
import com.jfinal.plugin.activerecord.Model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * POI Excel上传导入拦截器
 */
public abstract class ExcelUploadInterceptor<M extends Model<?>> extends PrototypeInterceptor {
	protected final Logger LOG = LoggerFactory.getLogger(this.getClass());
	
	private Class clazz;
	
	private Rule rule;

	/**
	 * 定义规则读取配置
	 */
	public abstract Rule configRule();


	/**
	 * 请求前回调
	 */
	public abstract void preCallback(Controller controller) ;

	/**
	 * 请求中回调
	 */
	public abstract void callback(M model,Integer index);

	/**
	 * 请求后回调(beanList)
	 */
	public abstract void postCallback(List<M> items);


	/**
	 * 请求后回调(controller)
	 */
	public abstract void postCallback(List<M> items, Controller controller);
	
	
	public ExcelUploadInterceptor(){
		// Requires a direct subclass with a concrete type argument such as
		// ExcelUploadInterceptor<User>; otherwise the cast to ParameterizedType fails.
		Type genericSuperclass = this.getClass().getGenericSuperclass();
		clazz = (Class) ((ParameterizedType)genericSuperclass).getActualTypeArguments()[0];
	}

	public void doIntercept(Invocation ivn) {

		rule = configRule();
		if (rule.getRowFilter() != null) {
			rule.setRowFilterList(getRowFilterList(rule.getRowFilter()));
		}
		Controller controller = ivn.getController();
		preCallback(controller);
		List<Model<?>> list = PoiImporter.processSheet(controller.getFile().getFile(), rule, clazz);
		List<M> mList = Lists.newArrayList();
		// The index passed to callback is the row's position in the parsed list, so skipped null
		// rows still advance it.
		for (int i=0;i<list.size();i++) {
			M m =(M) list.get(i);
			if(m!=null){
				callback(m,i);
				mList.add(m);
			}
		}
		postCallback(mList);
		postCallback(mList,controller);
		// Reached only if parsing and every callback succeed.
		ivn.invoke();
	}
	
	private List<RowFilter> getRowFilterList(String rowFilter) {
		List<RowFilter> rowFilterList = Lists.newArrayList();
		String[] rowFilters = rowFilter.split(",");
		if(rowFilters == null) return rowFilterList;
		for(String filter : rowFilters) {
			rowFilterList.add((RowFilter) ReflectKit.on(filter).create().get());
		}
		return rowFilterList;
	}
}
