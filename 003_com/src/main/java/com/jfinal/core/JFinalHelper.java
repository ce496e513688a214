/*
 * Static access point to JFinal's live configuration objects and to project settings. The route,
 * plugin, constant, handler and interceptor holders are fetched reflectively from
 * com.jfinal.core.Config on each call. A static initializer reads the project name and locale list
 * from ConfKit when the class loads. The WEB-INF path is computed lazily on first request and
 * published back into ConfKit.
 */
package com.jfinal.core;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.jfinal.config.Constants;
import com.jfinal.config.Handlers;
import com.jfinal.config.Interceptors;
import com.jfinal.config.Plugins;
import com.jfinal.config.Routes;
import com.jfinal.ext.conf.ConfKit;
import com.jfinal.kit.PathKit;
import com.jfinal.kit.Prop;
import com.jfinal.kit.StrKit;
import com.jfinal.plugin.IPlugin;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Table;
import com.jfinal.plugin.activerecord.TableMapping;
import com.jfinal.utils.helper.reflect.Reflect;

import java.util.List;
import java.util.Map;

/**
 * 用于静态方法调用和基础参数获取
 */
public class JFinalHelper {

	
	static{
		// Runs on first use of the class; a failure surfaces as an ExceptionInInitializerError
		// around the RuntimeException. The fields below have no initializers, so they keep the
		// values init assigns; adding "= null" to them would wipe those values.
		init();
	}
	
	private static String WEBINFPATH ;
	
	private static  String projectName;
	
	private static List<String> i18ns ;
	
	public static List<String> getI18ns() {
		return i18ns;
	}

	/**
	 * 获得当前路由表 
	 * @return
	 */

	protected static Routes getRoutes() {
		// Reflectively calls getRoutes on com.jfinal.core.Config, with a fresh lookup on every
		// call; the sibling getters below work the same way.
		return Reflect.on("com.jfinal.core.Config").call("getRoutes").get();
	}
	/**
	 * 获得当前插件列表
	 * @return
	 */
	public static Plugins getPlugins() {
		return Reflect.on("com.jfinal.core.Config").call("getPlugins").get();
	}
	/**
	 * 配置常量
	 */
	public static Constants getConstants() {
		return Reflect.on("com.jfinal.core.Config").call("getConstants").get();
	}
	/**
	 * 配置处理器
	 */
	public static Handlers getHandlers() {
		return Reflect.on("com.jfinal.core.Config").call("getHandlers").get();
	}
	/**
	 * 配置拦截器
	 */
	public static Interceptors getInterceptors() {
		return Reflect.on("com.jfinal.core.Config").call("getInterceptors").get();
	}
	

	@SuppressWarnings("unchecked")
	/**
	 * 根据模块获得实例
	 */
	public static <T> T  getPlugin(Class<? extends IPlugin> plugin) {
		// Matches on exact class equality, so a subclass of the requested plugin type is not
		// found. Returns null when nothing matches, and the cast to T is unchecked.
		List<IPlugin> plugins = getPlugins().getPluginList();
		for (IPlugin iPlugin : plugins) {
			if (iPlugin.getClass().equals(plugin)) {
				return (T) iPlugin;
			}
		}
		return null;
	}
	
	/**
	 * 是否增加注册到Mapping
	 * @param model
	 * @return
	 */
	public static boolean hasTableMapping(Class<? extends Model<?>> model){
		TableMapping tableMapping = TableMapping.me();
		// Reads TableMapping's modelToTableMap field reflectively; the result is true only if the
		// model class has been mapped.
		Map<Class<? extends Model<?>>, Table> map = Reflect.on(tableMapping).field("modelToTableMap").get();
		return map.containsKey(model);
	}
	
	/**
	 * 加载资源配置管理器
	 */

	private static void init() {
		try {
			Prop pro = ConfKit.use();
			projectName = pro.get("project.name");
			System.out.println("------------------------------------------------------------------------");
			System.out.println("projectName:" + projectName);
			System.out.println("projectVersion:"+ pro.get("project.version"));
			System.out.println("------------------------------------------------------------------------");
			String i18n = pro.get("project.i18n");
			if(StrKit.notBlank(i18n)){
				// A value such as "zh_CN,en_US" splits into two entries. Entries are not trimmed,
				// so a space after a comma stays in the next entry.
				i18ns = Splitter.on(",").splitToList(i18n);
			}else{
				// A blank or missing setting falls back to a list holding only the default locale.
				i18ns = Lists.newArrayList(SystemConsts.DEFAULTLOCALE);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 获取WEBINF文件夹路径
	 * @return 物理路径
	 */
	public static String getWebInfPath(){
		// Computed once and then cached; the path is also stored in ConfKit under "projectPath"
		// and under the project name.
		if(WEBINFPATH == null){
			WEBINFPATH = PathKit.getWebRootPath() + "/WEB-INF";
			ConfKit.put("projectPath",WEBINFPATH);
			ConfKit.put(projectName,WEBINFPATH);
		}
		return WEBINFPATH ;
	}
	/**
	 * webinf文件
	 * @param fileName
	 */
	public static String getWebInfPath(String fileName){
		// For example, "app.conf" yields the web root followed by "/WEB-INF/app.conf".
		return getWebInfPath() +"/"+ fileName;
	}
	/**
	 * 获取项目名称
	 * @return 名称
	 */
	public static String getProjectName(){
		return projectName;
	}
	
	/**
	 * 获取系统启动管理器
	 * @return
	 */
	public  static Startups getStartups(){
		return Startups.me();
	}
	
	/**
	 * 获取功能管理器
	 * @return
	 */
	public static Features getFeatures(){
		return Features.me();
	}
	
}
