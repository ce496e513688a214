/*
 * Small Guava-based I/O helpers: reading a file or reader into one string through
 * StringLineProcessor, closing without raising errors, and inserting text before a file name's
 * extension.
 */
package com.jfinal.utils.helper;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Files;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class IOHelper {

    /** 读取文件 
     * @throws IOException */
    public static String readToString(File file) throws IOException  {
        // Defaults to UTF-8; lines are joined with '\n' whatever terminators the file used.
        return Files.readLines(file, Charsets.UTF_8, new StringLineProcessor()); 
    }

    /** 读取文件 
     * @throws IOException */
    public static String readToString(File file, Charset set) throws IOException  {
        return Files.readLines(file, set, new StringLineProcessor());  
    }
    
    /**
     * A null argument is ignored, and any exception thrown by close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // 忽略关闭异常
            }
        }
    }
    
    public static String readToString(InputStreamReader is) throws IOException  {
        return CharStreams.readLines(is, new StringLineProcessor()); 
    }
    
    /**
     * 
     * 文件名后添加字符串. <br>
     * 
     * @param fullName
     * @param change
     * @return
     */
    public static String changeFileName(String fullName, String change) {
        String fileExtension = Files.getFileExtension(fullName);
        String nameWithoutExtension = Files.getNameWithoutExtension(fullName);
        // The directory part is dropped, so changeFileName("a/report.txt", "_v2") gives
        // "report_v2.txt".
        return nameWithoutExtension + change + '.' + fileExtension;
    }

}
