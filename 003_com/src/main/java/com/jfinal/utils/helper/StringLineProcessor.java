/*
 * Guava line processor that joins every line it receives into one string, with '\n' between lines
 * but none after the last.
 */
package com.jfinal.utils.helper;

import com.google.common.io.LineProcessor;

import java.io.IOException;

/**
 * 将文本文件每行转换为字符串，处理成一行的字符串.
 *<br>功能描述 [将文本文件每行转换为字符串，处理成一行的字符串].
 */
class StringLineProcessor implements LineProcessor<String> {

    private int line;
    private StringBuffer sb;

    public StringLineProcessor() {
        sb = new StringBuffer();
    }

    @Override
    public String getResult() {
        return sb.toString();
    }

    @Override
    public boolean processLine(String text) throws IOException {
        // line counts the lines already appended, so no separator goes before the first one.
        if(line>0){
            sb.append('\n');
        }
        sb.append(text);
        line++;
        return true;
    } 
}
