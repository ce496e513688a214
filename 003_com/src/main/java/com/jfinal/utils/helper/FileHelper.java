/*
 * Collects files under a directory whose names pass a filter; findByEnd and findByStart build
 * suffix and prefix filters and pass them to find.
 */
package com.jfinal.utils.helper;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class FileHelper {
    
    public static List<File> findByEnd(File file, final String endWith) {
        FileFilter ff = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Tests the bare name, not the path, so "zh_msg.xml" matches the suffix "msg.xml".
                return pathname.getName().endsWith(endWith);
            }
        };
        return find(file, ff);
    }

    public static List<File> findByStart(File file, final String startWith) {
        FileFilter ff = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith(startWith);
            }
        };
        return find(file, ff);
    }

    /**
     * Walks depth first; directories are always descended into and never passed to the filter, and
     * a start that is not a directory yields an empty list rather than the file itself.
     */
    public static List<File> find(File file, FileFilter ff) {

        List<File> files = Lists.newArrayList();
        if (file.isDirectory()) {
            File[] children = file.listFiles();

            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(find(child, ff));
                } else {
                    if (ff.accept(child)) {
                        files.add(child);
                    }
                }
            }
            return files;
        } else {
            return files;
        }
    }
}
