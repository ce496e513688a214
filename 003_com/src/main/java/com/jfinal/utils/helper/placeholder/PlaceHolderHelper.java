/*
 * Expands placeholders in a string through a PHcall, which supplies the prefix, the suffix and the
 * lookup for each key; the one-argument form looks keys up in ConfKit. Each value found is itself
 * expanded before it is inserted.
 */
package com.jfinal.utils.helper.placeholder;

import com.jfinal.ext.conf.ConfKit;

/**
 * 替换字符串中的占位符，默认 @{key} 取 ConfKit 中的配置
 */
public class PlaceHolderHelper {

    private static final PHcall CONF_CALL = new PHcall() {
        @Override
        public String get(String key) {
            return ConfKit.get(key);
        }
    };

    public static String parseStringValue(String value) {
        return parseStringValue(value, CONF_CALL);
    }

    /** 没有取到值的占位符原样保留 */
    public static String parseStringValue(String value, PHcall call) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(value);
        int start = result.indexOf(call.getPrefix());
        while (start != -1) {
            int end = result.indexOf(call.getSuffix(), start + call.getPrefix().length());
            if (end == -1) {
                // A prefix with no matching suffix ends expansion and leaves the rest unchanged.
                break;
            }
            String key = result.substring(start + call.getPrefix().length(), end);
            String val = call.get(key);
            if (val == null) {
                // An unknown key is kept as written and the search resumes after its suffix.
                start = result.indexOf(call.getPrefix(), end + call.getSuffix().length());
            } else {
                val = parseStringValue(val, call);
                result.replace(start, end + call.getSuffix().length(), val);
                // Scanning resumes after the inserted text, so this loop does not rescan what a
                // value produced.
                start = result.indexOf(call.getPrefix(), start + val.length());
            }
        }
        return result.toString();
    }
}
