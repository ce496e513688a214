/*
 * Eagerly creates a single factory that builds the shared GroupTemplate from the default Beetl
 * configuration plus conf/sys/beetl.txt under WEB-INF, loading templates from the web application.
 * It then registers custom functions and a cache tag and adds BeetlInterceptor to the global
 * interceptors. Every render it hands out uses that template.
 */
package com.jfinal.ext.beetl;

import com.jfinal.core.JFinalHelper;
import com.jfinal.ext.beetl.fn.CacheFn;
import com.jfinal.ext.beetl.fn.ConfigFn;
import com.jfinal.ext.beetl.sql.fn.SqlPaginFn;
import com.jfinal.ext.beetl.sql.fn.SqllistFn;
import com.jfinal.ext.beetl.tag.CacheTag;
import com.jfinal.render.Render;

import java.io.File;
import java.io.IOException;

import org.beetl.core.Configuration;
import org.beetl.core.Function;
import org.beetl.core.GroupTemplate;
import org.beetl.core.ReThrowConsoleErrorHandler;
import org.beetl.core.resource.WebAppResourceLoader;
import org.beetl.ext.jfinal.BeetlRenderFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Beetl渲染类
 * 
 */
public class FwBeetlRenderFactory extends BeetlRenderFactory {
	protected static final Logger logger = LoggerFactory.getLogger(FwBeetlRenderFactory.class);
	private static final FwBeetlRenderFactory beetlRenderFactory = new FwBeetlRenderFactory();

	private FwBeetlRenderFactory() {
		// Any template already held in the inherited static field is closed before it is replaced.
		if (this.groupTemplate != null) {
			this.groupTemplate.close();
		}
		try {
			Configuration cfg = Configuration.defaultConfiguration();
			// Properties in this file are added on top of the defaults, so the file must exist and
			// be readable, or the IOException caught below ends construction.
			cfg.add(new File(JFinalHelper.getWebInfPath("conf/sys/beetl.txt")));
			WebAppResourceLoader resourceLoader = new WebAppResourceLoader();
			this.groupTemplate = new GroupTemplate(resourceLoader, cfg);

			// 注冊自定扩展方法
			registerFn("cache", new CacheFn());
			registerFn("conf", new ConfigFn());
			registerFn("sqlList", new SqllistFn());
			registerFn("sqlPagin", new SqlPaginFn());

			// 注冊自定扩展标签
			registerTag("cache", CacheTag.class);

			// 调整Error参数
			groupTemplate.setErrorHandler(new ReThrowConsoleErrorHandler());

			JFinalHelper.getInterceptors().add(new BeetlInterceptor());
		} catch (IOException e) {
			// Construction runs while the class initialises its static instance, so this exception
			// surfaces as an ExceptionInInitializerError on first use of the class.
			throw new RuntimeException("load GroupTemplate error", e);
		}
	}

	public static final FwBeetlRenderFactory me() {
		return beetlRenderFactory;
	}

	public Render getRender(String view) {
		return new FwBeetlRender(groupTemplate, view);
	}

	public void registerFn(String name, Function fun) {
		groupTemplate.registerFunction(name, fun);
	}

	public void registerTag(String name, Class<?> tag) {
		groupTemplate.registerTag(name, tag);
	}
}
