/*
 * Reads XML feature lists at start-up and registers each enabled entry with JFinalHelper as a
 * Feature or a Startup. start reads the main file first, then every plg.xml file found under each
 * directory given to setPlgFiles, so registration follows that order. An entry whose class fails
 * to load, or has the wrong type, is logged and skipped without stopping the rest.
 */
package com.jfinal.feature;

import com.jfinal.core.Feature;
import com.jfinal.core.JFinalHelper;
import com.jfinal.core.Startup;
import com.jfinal.plugin.IPlugin;
import com.jfinal.utils.helper.FileHelper;
import com.jfinal.utils.helper.reflect.Reflect;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * 读取插件<br>
 * 通过读取指定文件 : WEB-INF/conf/sys/feature.xml，获取需要执行的插件功能<br>
 */
public class LoadFeaturePlugin implements IPlugin {

	protected static final Logger logger = LoggerFactory
			.getLogger(LoadFeaturePlugin.class);

	private String file = null;

	private String[] plgDirs = null;

	public LoadFeaturePlugin() {
			file = JFinalHelper.getWebInfPath("conf/sys/feature.xml");
	}

	/**
	 * Must be called before start for plugin directories to be searched; null entries are skipped.
	 */
	public LoadFeaturePlugin setPlgFiles(String... plgDirs){
		this.plgDirs = plgDirs;
		return this;
	}
	
	public LoadFeaturePlugin(String file) {
		this.file = file;
	}

	private Object create(String className)
			throws ClassNotFoundException {
		// The class is loaded without being initialized; its static initialization runs when
		// Reflect creates the instance.
		Class<?> clazz = Class.forName(className, false, Thread.currentThread()
				.getContextClassLoader());
		return Reflect.on(clazz).create().get();
	}

	private void load(File file){
		// A missing file only logs a warning, so an absent feature.xml does not stop start-up.
		if(!file.exists()){
			logger.warn("{} not exists!", file);
			return;
		}
		
		try {
			logger.debug("read plugin xml :{}" ,file);
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(file);
			List<?> list = doc.getRootElement().elements();
			for (Object object : list) {
				Element element = (Element) object;
				// Boolean.valueOf is true only for "true" in any letter case, so a missing or
				// different enable value skips the entry.
				if (!Boolean.valueOf(element.attributeValue("enable"))) {
					continue;
				}
				String className = element.attributeValue("className");
				try {
					Object obj = create(className);
					if (obj instanceof Feature) {
						if (obj instanceof ConfigurableFeature) {
							ConfigurableFeature af = (ConfigurableFeature) obj;
							// Each prop/key child supplies one setting, with its name attribute as
							// the key and its text as the value; a key element named a with text 1
							// puts a=1.
							List<?> props = element.selectNodes("prop/key");
							for (Object prop : props) {
								Element keyEl = (Element) prop;
								af.put(keyEl.attributeValue("name"),
										keyEl.getText());
							}
						}
						JFinalHelper.getFeatures().add((Feature) obj);
						logger.info("[feature] {} add success ", className);
					} else if (obj instanceof Startup) {
						JFinalHelper.getStartups().add((Startup) obj);
						logger.info("[startup] {} add success ", className);
					} else {
						logger.error("{} is not Feature or Startup", className);
					}
				} catch (Exception e) {
					logger.error("Load feature [{}] fail!", className, e);
				}
			}
		} catch (DocumentException | SAXException e) {
			// A parse error in one file is logged, and start goes on with the next file.
			logger.error(e.getMessage(), e);  
		}
	}
	
	public boolean start() {
		File rfile = new File(file);
		load(rfile);
		if(plgDirs!=null){
			for(String plgDir:plgDirs){
				if(plgDir != null){
					logger.info("search plugin dir :{}", plgDir);
					List<File> files = FileHelper.findByEnd(new File(plgDir), "plg.xml");
					for(File file : files){
						logger.info("find plugin file :{}", file);
						load(file);
					}
				}
				
			}
			return true;
		}
		return true;
	}

	public boolean stop() {
		return true;
	}
}
