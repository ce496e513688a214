/*
 * Subclass of JFinal's FileRender that passes the file straight to the parent constructor.
 */
package com.jfinal.ext.render;

import java.io.File;

/**
 * 输出文件
 */
public class FileRender extends com.jfinal.render.FileRender {

    public FileRender(File file) {
        super(file);
    }
}
