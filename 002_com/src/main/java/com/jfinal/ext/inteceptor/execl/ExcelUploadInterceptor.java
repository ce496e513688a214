/*
 * Abstract interceptor that turns an uploaded spreadsheet into models before the action runs.
 * doIntercept takes the Rule from configRule and calls preCallback. It then has PoiImporter parse
 * the request's uploaded file into instances of the subclass's model type. Each non-null model
 * goes to callback and is kept, and both postCallback overloads receive the kept list before the
 * action is invoked.
 */
package com.jfinal.ext.inteceptor.execl;

import com.google.common.collect.Lists;
import com.jfinal.aop.Invocation;
import com.jfinal.aop.PrototypeInterceptor;
import com.jfinal.core.Controller;
import com.jfinal.plugin.activerecord.Model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExcelUploadInterceptor<M extends Model<?>> extends PrototypeInterceptor {
	protected final Logger LOG = LoggerFactory.getLogger(getClass());
	
	private Class clazz;

	private Rule rule;

	public abstract Rule configRule();

	public abstract void preCallback(Controller controller);

	public abstract void callback(M m, Integer index);

	public abstract void postCallback(List<M> list);

	public abstract void postCallback(List<M> list, Controller controller);

	/**
	 * Reads M from the direct superclass, so a subclass must extend this class with a concrete
	 * model type; otherwise the casts fail.
	 */
	public ExcelUploadInterceptor() {
		Type genericSuperclass = getClass().getGenericSuperclass();
		this.clazz = (Class) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
	}

	@Override
	public void doIntercept(Invocation ivn) {
		rule = configRule();
		Controller controller = ivn.getController();
		//上传处理前
		preCallback(controller);
		//Excel解析
		List<Model<?>> list = PoiImporter.processSheet(controller.getFile().getFile(), rule, clazz);
		List<M> mList = Lists.newArrayList();
		// The index passed to callback is the position in the parsed list, and it counts the null
		// entries that are skipped.
		for (int i = 0; i < list.size(); i++) {
			M m = (M)list.get(i);
			if (m != null) {
				callback(m, i);
				// 保存结果
				mList.add(m);
			}
		}
		//本次上传的结果
		postCallback(mList);
		//本次上传的结果集加controller
		postCallback(mList, controller);
		ivn.invoke();
	}

}
