package com.jfinal.ext.conf;

import com.jfinal.core.JFinalHelper;

import java.io.File;
import java.io.FilenameFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemConf extends ConfKit {
    public static final Logger log = LoggerFactory.getLogger(SystemConf.class);

    /**
     * 获取上传文件路径
     */
    public static String getUploadDir() {
        return new StringBuilder(String.valueOf(JFinalHelper.getWebInfPath())).append(get("project.web.uploadDir", "/res/upload")).toString();
    }

    /**
     * 获取log配置文件路径
     */
    public static String getLogConfigFile() {
        return new StringBuilder(String.valueOf(JFinalHelper.getWebInfPath())).append(get("project.log.path", "/log4j.txt")).toString();
    }

    /**
     * 获取lib路径
     */
    public static String getLibPath() {
        return new StringBuilder(String.valueOf(JFinalHelper.getWebInfPath())).append("/lib").toString();
    }

    public static String[] getPlugFiles() {
        File file = new File(getLibPath());
        if (file.isDirectory()) {
            return file.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.startsWith("plug");
                }
            });
        }
        return null;
    }

    /**
     * 获取tmp路径
     */
    public static String getTmpDir() {
        return new StringBuilder(String.valueOf(JFinalHelper.getWebInfPath())).append(get("project.tmp.path", "/tmp")).toString();
    }

    public static String getResDir() {
        return new StringBuilder(String.valueOf(JFinalHelper.getWebInfPath())).append(get("project.res.path", "/res")).toString();
    }

    private static Boolean devMode = null;

    public static Boolean devDebug() {
        if (devMode == null) {
            devMode = getBoolean("project.devDebug");
        }
        return devMode;
    }

    public static String defaultPassword() {
        String pwd = get("project.pwd", "123456");
        return pwd;
    }
}
