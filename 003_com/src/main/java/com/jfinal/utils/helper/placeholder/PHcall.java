/*
 * Callback that resolves placeholder keys to values; the delimiters default to "@{" and "}" unless
 * set on the instance, and setting one back to null restores its default.
 */
package com.jfinal.utils.helper.placeholder;

/**
 * 占位符取值回调，可自定义占位符前后缀.
 */
public abstract class PHcall {
    private static String placeholderPrefix = "@{";
    private static String placeholderSuffix = "}";
    
    private String prefix;
    
    private String suffix;
    
    
    public abstract String get(String key);
    
    public String getPrefix() {
        return prefix==null?placeholderPrefix:prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix==null?placeholderSuffix:suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
