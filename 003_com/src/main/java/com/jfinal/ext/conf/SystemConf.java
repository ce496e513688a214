/*
 * Static accessors for project directories and flags, built on ConfKit's combined configuration.
 * Each directory is the WEB-INF path followed by a configured or default relative path. The class
 * also lists entries in WEB-INF/lib whose names start with "plug", and caches the debug flag after
 * its first read.
 */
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
        // The configured value is appended as-is, so it needs a leading separator; with no
        // setting, "/res/upload" is appended to the WEB-INF path.
        return JFinalHelper.getWebInfPath() + get("project.web.uploadDir", "/res/upload");
    }

    /**
     * 获取log配置文件路径
     */
    public static String getLogConfigFile() {
        return JFinalHelper.getWebInfPath() + get("project.log.path", "/log4j.txt");
    }

    /**
     * 获取lib路径
     */
    public static String getLibPath() {
        return JFinalHelper.getWebInfPath() + "/lib";
    }

    /**
     * Returns null, not an empty array, when the lib path is not a directory; otherwise it returns
     * bare names, not full paths.
     */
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
        return JFinalHelper.getWebInfPath() + get("project.tmp.path", "/tmp");
    }

    public static String getResDir() {
        return JFinalHelper.getWebInfPath() + get("project.res.path", "/res");
    }

    private static Boolean devMode = null;

    /**
     * The flag is read once and cached, so later changes to project.devDebug, or a ConfKit.clear,
     * do not affect it. ConfKit.getBoolean(key) defaults to false, so an absent key caches false.
     */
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
