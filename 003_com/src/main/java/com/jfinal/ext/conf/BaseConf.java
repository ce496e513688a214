/*
 * Base for configuration classes backed by one properties file. The subclass names the file, the
 * constructor loads it through ConfKit, and the typed getters delegate to that Conf. A separate
 * static map, shared by all subclasses, records created directory paths under caller-chosen keys.
 */
package com.jfinal.ext.conf;

import com.google.common.collect.Maps;
import com.jfinal.kit.StrKit;

import java.io.File;
import java.util.Map;

/**
 * base web conf
 */
public abstract class BaseConf {
    protected static final Map<String, String> map = Maps.newHashMap();

    public abstract File getConfigFile();

    /**
     * The constructor calls the overridable getConfigFile before subclass fields are initialised,
     * so an implementation must not depend on its own instance fields. ConfKit caches by file
     * name, so subclasses naming the same file share one Conf.
     */
    protected BaseConf() {
        configFile = getConfigFile();
        conf = ConfKit.use(configFile);
    }

    public static void createDirAndCache(String key, String path) {
        String file = createDir(path);
        map.put(key, file);
    }

    public static String createDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            boolean result = file.mkdirs();
            if (!result) {
                System.err.println("create conf dir '" + path + "' error");
            }
        }
        // Returns the absolute URI path without a trailing slash. For example, an existing
        // directory "conf" under /app gives "/app/conf/", which is trimmed to "/app/conf". A
        // failed mkdirs is only reported on stderr, and the path is still returned.
        String ph = file.toURI().getPath();
        if (ph.endsWith("/")) {
            ph = ph.substring(0, ph.length() - 1);
        }
        return ph;
    }

    public String get(String key) {
        return conf.get(key);
    }

    /**
     * Unlike get(key), a value that is present but blank, such as "  ", also falls back to
     * defaultValue.
     */
    public String get(String key, String defaultValue) {
        String val = conf.get(key, defaultValue);
        if (StrKit.isBlank(val)) {
            val = defaultValue;
        }
        return val;
    }

    public Integer getInt(String key) {
        return conf.getInt(key, null);
    }

    public Integer getInt(String key, Integer defaultValue) {
        return conf.getInt(key, defaultValue);
    }

    public Long getLong(String key) {
        return conf.getLong(key, null);
    }

    public Long getLong(String key, Long defaultValue) {
        return conf.getLong(key, defaultValue);
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        return conf.getBoolean(key, defaultValue);
    }

    public boolean containsKey(String key) {
        return conf.containsKey(key);
    }

    public String getPlaceHolder(String key) {
        return getPlaceHolder(key, null);
    }

    public String getPlaceHolder(String key, String defaultVal) {
        return conf.getPlaceHolder(key, defaultVal);
    }

    private Conf conf;
    private File configFile;
}
