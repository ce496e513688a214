/*
 * Formats a MessageFormat pattern for a locale written as a language_country string.
 */
package com.jfinal.feature.message;

import java.text.MessageFormat;
import java.util.Locale;

public class MessageFormatKit {

    /** 按语种(如zh_CN)格式化{0}等占位符 */
    public static String format(String pattern, String locale, Object... args) {
        // A null locale becomes an empty language; zh_CN gives language zh and country CN.
        String[] parts = locale == null ? new String[] { "" } : locale.split("_");
        Locale loc = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        return new MessageFormat(pattern, loc).format(args);
    }
}
