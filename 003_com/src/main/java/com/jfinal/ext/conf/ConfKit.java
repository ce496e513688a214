/*
 * Keeps a registry of loaded configuration files keyed by file name, plus one combined Conf that
 * merges the properties of every file loaded here. Each use call loads and registers a file on
 * first request and returns the cached Conf after that. The static getters read only the combined
 * Conf, so a key appears only once its file is loaded, and later files overwrite earlier keys. The
 * combined Conf starts from project.txt, loaded by Conf's no-argument constructor when the class
 * initialises.
 */
package com.jfinal.ext.conf;

import com.jfinal.ext.exception.MessageException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfKit {
    public static final Logger log = LoggerFactory.getLogger(ConfKit.class);
    /**
     * use(File) keys entries by file.getName(), so a same-named file in another directory returns
     * whichever was loaded first.
     */
    private static final Map<String, Conf> map = new HashMap<String, Conf>();
    private static final Conf conf = new Conf();

    protected ConfKit() {

    }

    public static Conf use(String fileName) {
        return use(fileName, "UTF-8");
    }

    public static Conf use() {
        return conf;
    }

    /**
     * On first load, the file's properties are merged into the combined Conf so that ConfKit.get
     * can see them; the put and merge run together under the map's lock.
     */
    public static Conf use(String fileName, String encoding) {
        Conf result = map.get(fileName);
        if (result == null) {
            result = new Conf(fileName, encoding);
            synchronized (map) {
                map.put(fileName, result);
                conf.putAll(result.getProperties());
            }
        }
        return result;
    }

    public static Conf use(File file) {
        log.debug("[conf] {}", file);
        return use(file, "UTF-8");
    }

    /**
     * Sets the key only in the combined Conf; per-file Conf objects are unchanged.
     */
    public static void put(String key, String val) {
        conf.setProperty(key, val);
    }

    public static Conf use(File file, String encoding) {
        Conf result = map.get(file.getName());
        if (result == null) {
            synchronized (map) {
                result = new Conf(file, encoding);
                map.put(file.getName(), result);
                conf.putAll(result.getProperties());
            }
        }
        return result;
    }

    /**
     * Clear all key value of properties
     */
    public static void clear() {
        // Empties the registry and the combined Conf, including the project.txt entries. Later use
        // calls reload files, while Conf objects returned earlier keep their own properties.
        map.clear();
        conf.getProperties().clear();
    }

    /**
     * Returns null unless a file was loaded under exactly this key.
     */
    public static Conf getConf(String fileName) {
        return map.get(fileName);
    }

    public static String get(String key) {
        return conf.get(key);
    }

    public static String get(String key, String defaultValue) {
        return conf.get(key, defaultValue);
    }

    public static byte[] getByte(String key, byte[] defaultValue) {
        return conf.getByte(key, defaultValue);
    }

    public static Integer getInt(String key) {
        return conf.getInt(key);
    }

    public static Integer getInt(String key, Integer defaultValue) {
        return conf.getInt(key, defaultValue);
    }

    public static Long getLong(String key) {
        return conf.getLong(key);
    }

    public static Long getLong(String key, Long defaultValue) {
        return conf.getLong(key, defaultValue);
    }

    public static Boolean getBoolean(String key) {
        return conf.getBoolean(key);
    }

    public static Boolean getBoolean(String key, Boolean defaultValue) {
        return conf.getBoolean(key, defaultValue);
    }

    public static boolean containsKey(String key) {
        return conf.containsKey(key);
    }

    public static String getPlaceHolder(String key) throws MessageException {
        return getPlaceHolder(key, null);
    }

    public static String getPlaceHolder(String key, String defaultVal) {
        return conf.getPlaceHolder(key, defaultVal);
    }

}
