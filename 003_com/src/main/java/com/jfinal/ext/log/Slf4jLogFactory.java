/*
 * JFinal log factory that configures log4j from SystemConf's file once, at construction, and then
 * returns Slf4jLog instances by class or by name.
 */
package com.jfinal.ext.log;

import com.jfinal.core.JFinalHelper;
import com.jfinal.ext.conf.SystemConf;
import com.jfinal.log.ILogFactory;
import com.jfinal.log.Log;

import org.apache.log4j.PropertyConfigurator;

public class Slf4jLogFactory implements ILogFactory {
	
	public Slf4jLogFactory () {
		// Both properties are set before configure so the log4j file can refer to the project name
		// and the WEB-INF path as ${...} variables.
		System.setProperty(JFinalHelper.getProjectName() + "-path", JFinalHelper.getWebInfPath());
		System.setProperty(JFinalHelper.getProjectName(), JFinalHelper.getProjectName());
		PropertyConfigurator.configure(SystemConf.getLogConfigFile());
	}
	
	@Override
    public Log getLog(Class<?> clazz) {
        return new Slf4jLog(clazz);  
    }  
  
    @Override  
    public Log getLog(String name) {
        return new Slf4jLog(name);  
    } 
}
