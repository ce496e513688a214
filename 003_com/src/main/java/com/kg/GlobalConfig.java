/*
 * Application configuration built on EnhanceJConfig, supplying constants, routes, interceptors,
 * plugins, features, startups and handlers; the constant and interceptor methods call the base
 * class first and then add this application's settings.
 */
package com.kg;

import com.jfinal.config.Constants;
import com.jfinal.config.Handlers;
import com.jfinal.config.Interceptors;
import com.jfinal.config.Plugins;
import com.jfinal.config.Routes;
import com.jfinal.core.EnhanceJConfig;
import com.jfinal.core.Features;
import com.jfinal.core.JFinalHelper;
import com.jfinal.core.Startups;
import com.jfinal.ext.beetl.FwBeetlRenderFactory;
import com.jfinal.ext.conf.SystemConf;
import com.jfinal.ext.interceptor.ExceptionInterceptor;
import com.jfinal.ext.route.AutoBindRoutes;
import com.jfinal.feature.message.MessageFeature;
import com.jfinal.json.FastJsonFactory;
import com.jfinal.plugin.ehcache.EhCachePlugin;
import com.kg.web.SignatureHander;
import com.kg.web.SignatureStartup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalConfig extends EnhanceJConfig {

	private Logger log = LoggerFactory.getLogger(GlobalConfig.class);

	/**
	 * 基础配置
	 */
	public void configConstant(Constants me) {
		super.configConstant(me);
		// Dev mode is off, Beetl renders views, and JSON goes through the FastJson factory.
		me.setDevMode(false);
		 me.setMainRenderFactory(FwBeetlRenderFactory.me());
		me.setBaseUploadPath(SystemConf.getUploadDir());
		me.setMaxPostSize(
				SystemConf.getInt("project.web.maxPostSize", 20 * 1024 * 1024));
		me.setJsonFactory(new FastJsonFactory());
		me.setError500View("");
		
	}

	/**
	 * 配置路由
	 */
	public void configRoute(Routes me) {
		AutoBindRoutes routes = new AutoBindRoutes();
		// Controllers are bound automatically from scanned classes, including those inside the
		// named jar.
		routes.addJars("kinggrid.jar");
		me.add(routes);
	}

	/**
	 * 配置拦截器
	 */
	public void configInterceptor(Interceptors me) {
		// Calling super first keeps the interceptors the base class registers, with
		// ExceptionInterceptor added after them.
		super.configInterceptor(me);
		me.add(new ExceptionInterceptor());

	}

	/**
	 * 配置插件
	 */
	public void configPlugin$(Plugins me) {
		// Registers EhCache using the ehcache.xml under WEB-INF conf/sys.
		me.add(new EhCachePlugin(JFinalHelper.getWebInfPath("conf/sys/ehcache.xml")));
	}

	/**
	 * 配置Feature
	 */
	public void configFeature(Features me) {
		// This registration is what fills the message cache at start and clears it at stop.
		me.add(new MessageFeature());
	}

	/**
	 * startup配置驱动
	 */
	public void addStartup(Startups me) {
		me.add(new SignatureStartup());
	}

	/**
	 * handler配置驱动
	 */
	public void configHandler(Handlers me) {
		// Adds SignatureHander to the handler chain.
		me.add(new SignatureHander());
	}

}
