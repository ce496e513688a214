/*
 * Message code entry pairing a code and a key with texts per locale string; put fills the map and
 * getMsg looks it up, falling back to the locale held in the static defaultLocale.
 */
package com.jfinal.feature.message;

import com.jfinal.core.SystemConsts;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息编码：code、key和各语种的文本
 */
public class Mck {

    /**
     * Shared by all instances and read at lookup time, so changing it changes the fallback for
     * every entry.
     */
    public static String defaultLocale = SystemConsts.DEFAULTLOCALE;

    private final String code;
    private final String key;
    private final Map<String, String> msgs = new HashMap<String, String>();

    public Mck(String code, String key) {
        this.code = code;
        this.key = key;
    }

    public Mck(String code, String key, String msg) {
        this(code, key);
        put(defaultLocale, msg);
    }

    public static Mck create(String code, String key, String msg) {
        return new Mck(code, key, msg);
    }

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

    /** 指定语种的文本，没有时用默认语种 */
    public String getMsg(String locale) {
        String msg = msgs.get(locale);
        // Returns null when neither the requested nor the default locale has text.
        return msg != null ? msg : msgs.get(defaultLocale);
    }

    public Mck put(String locale, String msg) {
        msgs.put(locale, msg);
        return this;
    }

    @Override
    public String toString() {
        return "Mck [code=" + code + ", key=" + key + ", msgs=" + msgs + "]";
    }
}
