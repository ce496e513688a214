/*
 * Helps features find their views, config files and jars. It switches between the deployed WEB-INF
 * layout and a plg folder two levels above it when SystemConf.devDebug() is on. addRepository adds
 * a feature's WEB-INF/lib jars to the Tomcat WebappClassLoader, and does so only when running
 * under Tomcat.
 */
package com.jfinal.feature;

import com.jfinal.core.Controller;
import com.jfinal.core.JFinalHelper;
import com.jfinal.ext.conf.SystemConf;
import com.jfinal.ext.exception.BaseException;

import java.io.File;
import java.net.MalformedURLException;

import org.apache.catalina.loader.WebappClassLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureHelper {

	protected static final Logger logger = LoggerFactory
			.getLogger(FeatureHelper.class);

	/**
	 * 将Controller添加到插件中，开发模式下视图路径指向插件目录
	 * 
	 * @param controllerKey
	 *            controllerKey ，管理后台："admin/"
	 * @param controllerClass
	 *            controller class
	 * @param viewPath
	 *            view path
	 */
	public static void addController(ConfigurableFeature feature,
			String controllerKey, Class<? extends Controller> controllerClass,
			String viewPath) {
		String viewTemp = viewPath;
		// In debug, viewPath "admin" for a feature named "blog" becomes "../../plg/blog/admin".
		if(SystemConf.devDebug()){
			viewTemp = "../../plg/"+JFinalHelper.getFeatures().getFeatureName(feature)+"/"+viewPath;
		}
		feature.addController(controllerKey, controllerClass, viewTemp);
	}

	/**
	 * 添加lib 到tomcat classloader
	 */
	public void addRepository(ConfigurableFeature feature) {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (classLoader != null && classLoader.getClass().getName()
				.equals("org.apache.catalina.loader.WebappClassLoader")) {
			WebappClassLoader loader = (WebappClassLoader) getClass()
					.getClassLoader();
			// The jar folder is getFeatureDir()/<feature name>/WEB-INF/lib; if it is not a
			// directory, nothing is added.
			File jarDir = new File(getFeatureDir() + "/"
					+ JFinalHelper.getFeatures().getFeatureName(feature)
					+ "/WEB-INF/lib");
			if (jarDir.isDirectory()) {
				for (File jarFile : jarDir.listFiles()) {
					if (jarFile.getName().toLowerCase().endsWith(".jar")) {
						logger.info("addRepository {}", jarFile);
						try {
							String uri = jarFile.toURI().toURL().toString();
							loader.addRepository(uri);
						} catch (MalformedURLException e) {
							// A malformed URL ends the loop, so later jars are not added.
							throw new BaseException("read jar error!", e);
						}
					}
				}
			}
		} else {
			// Under any other class loader no jars are added and only this error is logged.
			logger.error("开发模式，插件模式只能使用tomcat启动！");
		}
	}

	/**
	 * 获取插件配置文件路径
	 * 
	 * @param plugName
	 *            插件名称
	 */
	public static final String getConfPath(String plugName) {
		if(SystemConf.devDebug()){
			// For plugName "blog" this is <WEB-INF>/../../plg/blog/conf/blog.plg.txt, and
			// otherwise <WEB-INF>/conf/blog.plg.txt.
			return JFinalHelper.getWebInfPath()+"/../../plg" + "/" + plugName + "/conf/"+plugName+".plg.txt";
		}
		return JFinalHelper.getWebInfPath() + "/conf/"+plugName+".plg.txt";
	}
	
	/**
	 * 获取开发模式下或 正常模式下 插件主目录
	 */
	public static final String getFeatureDir(){
		if(SystemConf.devDebug()){
			return JFinalHelper.getWebInfPath()+"/../../plg";
		}
		return JFinalHelper.getWebInfPath();
	}
}
