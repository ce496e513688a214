/*
 * Guesses a MIME type from the file's leading bytes, falling back to the file name when that gives
 * null or reading fails.
 */
package cn.renraro.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class FileMineTypeKit {

	/** 文件的MIME类型：先按内容识别，再按文件名 */
	public static String getFileMinetype(File file) {
		String type = null;
		try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
			// guessContentTypeFromStream needs mark/reset, which BufferedInputStream supplies.
			type = URLConnection.guessContentTypeFromStream(in);
		} catch (IOException e) {
			// 读取失败时按文件名识别
		}
		return type != null ? type : URLConnection.guessContentTypeFromName(file.getName());
	}
}
