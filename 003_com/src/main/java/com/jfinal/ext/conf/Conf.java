/*
 * Wraps JFinal's Prop, loading a properties file by name or File (UTF-8 unless an encoding is
 * given) and logging every lookup at trace level. It adds byte-array values, placeholder
 * resolution, and protected methods to merge or set entries. ConfKit uses those methods to build
 * its combined configuration.
 */
package com.jfinal.ext.conf;

import com.google.common.base.Charsets;
import com.jfinal.kit.Prop;
import com.jfinal.utils.helper.placeholder.PlaceHolderHelper;

import java.io.File;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Conf extends Prop {
    protected final static Logger logger = LoggerFactory.getLogger(Conf.class);

    public static final String DEFAULT_CONF = "project.txt";

    protected Conf() {
        this(DEFAULT_CONF);
    }

    public Conf(String fileName) {
        super(fileName, "UTF-8");
    }

    public Conf(String fileName, String encoding) {
        super(fileName, encoding);
    }

    public Conf(File file) {
        super(file, "UTF-8");
    }

    public Conf(File file, String encoding) {
        super(file, encoding);
    }

    /**
     * Returns the value's UTF-8 bytes. defaultValue is used only when the key is absent, so an
     * empty value gives an empty array.
     */
    public byte[] getByte(String key, byte[] defaultValue) {
        String val = get(key);
        if (val == null) {
            return defaultValue;
        }
        return val.getBytes(Charsets.UTF_8);
    }

    /**
     * Merges entries into the underlying properties and overwrites existing keys, so the latest
     * merge wins.
     */
    protected void putAll(Map map) {
        getProperties().putAll(map);
    }

    protected Object setProperty(String key, String val) {
        return getProperties().setProperty(key, val);
    }

    /**
     * Resolves placeholders in the stored string through PlaceHolderHelper; an absent key returns
     * defaultVal without resolving it.
     */
    public String getPlaceHolder(String key, String defaultVal) {
        String str = get(key);
        if (str != null) {
            return PlaceHolderHelper.parseStringValue(str);
        } else {
            return defaultVal;
        }
    }

    @Override
    public String get(String key) {
        String value = super.get(key);
        logger.trace("[conf] {} : {}", key, value);
        return value;
    }

    @Override
    public String get(String key, String defaultValue) {
        String value = super.get(key, defaultValue);
        logger.trace("[conf] {} : {}", key, value);
        return value;
    }

    @Override
    public Integer getInt(String key) {
        Integer value = super.getInt(key);
        logger.trace("[conf] {} : {}", key, value);
        return value;
    }

    @Override
    public Integer getInt(String key, Integer defaultValue) {
        Integer value = super.getInt(key, defaultValue);
        logger.trace("[conf] {} : {}", key, value);
        return value;
    }

    /**
     * Delegates to the overriding two-argument version with null as the default, so this lookup is
     * logged too.
     */
    public Long getLong(String key) {
        return getLong(key, null);
    }

    @Override
    public Long getLong(String key, Long defaultValue) {
        Long value = super.getLong(key, defaultValue);
        logger.trace("[conf] {} : {}", key, value);
        return value;
    }

    /**
     * Unlike BaseConf.getBoolean(key), which passes null, this uses false when the key is absent.
     */
    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) {
        Boolean value = super.getBoolean(key, defaultValue);
        logger.trace("[conf] {} : {}", key, value);
        return value;
    }

    @Override
    public String toString() {
        return "Conf [properties:" + getProperties() + "]";
    }
}
