/*
 * Normalizes path strings while keeping scheme-like prefixes.
 */
package com.jfinal.utils.helper;

import java.util.LinkedList;

public class StringHelper {

    /**
     * 规范路径：统一为/，去掉多余的/、"."和"xx/.."，保留"jdbc:xx:"之类的前缀和其后的"//"
     */
    public static String cleanPath(String path) {
        if (path == null) {
            return null;
        }
        String p = path.replace('\\', '/');
        int prefixIndex = p.lastIndexOf(':', p.indexOf('/') == -1 ? p.length() : p.indexOf('/'));
        String prefix = p.substring(0, prefixIndex + 1);
        p = p.substring(prefixIndex + 1);
        if (p.startsWith("//")) {
            // 保留url的"//"(如 jdbc:mysql://host/db)
            prefix += "//";
            p = p.substring(2);
        }
        boolean absolute = p.startsWith("/");
        LinkedList<String> parts = new LinkedList<String>();
        int up = 0;
        String[] elements = p.split("/");
        // Elements are walked from the end so each .. cancels the next real element to its left;
        // a/b/../c yields a/c.
        for (int i = elements.length - 1; i >= 0; i--) {
            String element = elements[i];
            if (element.isEmpty() || ".".equals(element)) {
                continue;
            }
            if ("..".equals(element)) {
                up++;
            } else if (up > 0) {
                up--;
            } else {
                parts.addFirst(element);
            }
        }
        // Unmatched .. elements are kept in front only for relative paths; absolute ones drop
        // them, so /../a gives /a.
        for (; up > 0 && !absolute; up--) {
            parts.addFirst("..");
        }
        StringBuilder sb = new StringBuilder(prefix);
        if (absolute) {
            sb.append('/');
        }
        for (int i = 0; i < parts.size(); i++) {
            sb.append(i == 0 ? "" : "/").append(parts.get(i));
        }
        return sb.toString();
    }
}
