/*
 * Extends the JFinal lifecycle so that subclasses supply plugins, features and startup tasks
 * through three abstract hooks. Constants are set first and plugins and features are registered
 * next. Features are started while interceptors are configured, startup tasks run after JFinal
 * starts, and features are stopped before shutdown.
 */
package com.jfinal.core;

import com.jfinal.config.Constants;
import com.jfinal.config.Interceptors;
import com.jfinal.config.JFinalConfig;
import com.jfinal.config.Plugins;
import com.jfinal.ext.conf.ConfKit;
import com.jfinal.ext.conf.SystemConf;
import com.jfinal.ext.log.Slf4jLogFactory;

import java.util.List;

/**
 * 对JFinal进行增强，加入功能特性与系统启动项管理
 */
public abstract class EnhanceJConfig extends JFinalConfig {

	@Override
	public void configConstant(Constants me) {
		// Loads the inherited prop field before anything else reads settings.
		prop = ConfKit.use();
		System.out.println("projectPath:" + JFinalHelper.getWebInfPath());
		me.setLogFactory(new Slf4jLogFactory());
		me.setDevMode(SystemConf.devDebug());
	}

	@Override
	public void configPlugin(Plugins me) {
		configPlugin$(me);
		// Runs after the subclass's plugin setup, so features registered here are started later by
		// configInterceptor.
		configFeature(Features.me());

	}
	
	@Override
	public void configInterceptor(Interceptors me) {
		JFinalHelper.getFeatures().startFeatures();
	}

	@Override
	public void afterJFinalStart() {
		// Startups is a singleton, so tasks added here join any already added through
		// Feature.addStartup; each start() result is ignored.
		addStartup(Startups.me());
		List<Startup> startupList = Startups.me().getStartupList();
		for (Startup startup : startupList) {
			startup.start();
		}
	}

	@Override
	public void beforeJFinalStop() {
		JFinalHelper.getFeatures().stopFeatures();
	}

	/**
	 * 配置插件
	 * 
	 * @param me
	 *            插件
	 */
	protected abstract void configPlugin$(Plugins me);
	/**
	 * 配置功能特性
	 * 
	 * @param me
	 *            功能特性
	 */
	protected abstract void configFeature(Features me);

	/**
	 * afterJFinalStart
	 * @param me
	 * 			系统启动业务配置
	 */
	protected abstract void addStartup(Startups me);
}
