/*
 * Keeps Java-serialized objects as files in one cache directory, with one file per key and the key
 * used as the file name. The directory is set at class load to a cache folder beside the classpath
 * root, and setCachePath can replace it. Every other method builds its paths from that shared root
 * at call time. put and get write and read a single key through save and read, while list,
 * removeAll and getIncrement treat the key as a file-name prefix.
 */
package com.kg.web.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DiskUtils {

	private static final Logger logger = Logger.getLogger(DiskUtils.class);

	/**
	 * Shared root for every path; it stays null if the static block fails before assigning it.
	 */
	private static String cacheRoot = null;

	static {
		File file = null;
		try {

			// getResource("") gives the URL of the classpath root, whose path is URL-encoded, so
			// it is decoded before use; for example, a space arrives as %20.
			file = new File(URLDecoder.decode(DiskUtils.class.getClassLoader().getResource("").getPath(), "UTF-8"));

			cacheRoot = StringUtils.cleanPath(file.getParent()) + "/cache";
			File f = new File(cacheRoot);

			if (!f.exists()) {
				boolean re = f.mkdirs();
				if (re == false) {
					throw new RuntimeException("创建目录失败[" + cacheRoot + "]！");
				}
			}
		} catch (Exception e) {
			// Errors are only logged so that the class still loads; the cache directory may then
			// be absent.
			logger.error(e, e);
		}
	}

	/**
	 * <b>function:</b> 设置缓存目录 @param strPath @return void @throws
	 */
	public static void setCachePath(String strPath) {

		// Files under the previous root are not moved; later calls simply resolve keys against the
		// new directory.
		cacheRoot = strPath + "/cache";
		File f = new File(cacheRoot);

		if (!f.exists()) {
			boolean re = f.mkdirs();
			if (re == false) {
				throw new RuntimeException("创建目录失败[" + cacheRoot + "]！");
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> list(final String key) {
		List<T> list = new ArrayList<>();
		File f = new File(cacheRoot);
		File[] files = f.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				// indexOf(key) == 0 is a prefix test: key "user" accepts "user1" and "user_a" but
				// not "auser".
				if (name.indexOf(key) == 0) {
					return true;
				}
				return false;
			}
		});
		// The order follows File.listFiles, which guarantees none; a file that fails to
		// deserialize adds null to the list.
		for (File file : files) {
			list.add((T) read(file));
		}
		return list;
	}

	/**
	 * <b>function:</b> 从磁盘删除对象 @param key @return boolean @throws
	 */
	public static boolean remove(String key) {
		File file = new File(cacheRoot + "/" + key);
		if (file.exists()) {
			// Returns false only when the file exists and delete fails; a missing key counts as
			// removed.
			return file.delete();
		}
		return true;
	}

	/**
	 * <b>function:</b> 从磁盘删除对象 @param key @return void @throws
	 */
	public static void removeMutli(List<String> key) {
		for (String name : key) {
			File file = new File(cacheRoot + "/" + name);
			// Delete results are ignored, so missing or undeletable files pass silently.
			file.delete();
		}
	}

	/**
	 * 以key为前缀，删除所有对象
	 *
	 * @param key
	 */
	public static void removeAll(final String key) {
		File f = new File(cacheRoot);
		File[] files = f.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.indexOf(key) == 0) {
					return true;
				}
				return false;
			}
		});
		for (File file : files) {
			file.delete();
		}
	}

	/**
	 * <b>function:</b> 获取磁盘上指定对象 @param key @return T @throws
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String key) {
		File file = new File(cacheRoot + "/" + key);
		if (file.exists()) {
			return (T) read(file);
		}
		return null;
	}

	/**
	 * <b>function:</b> 添加对象 @param key @param o @return void @throws
	 */
	public static <T> void put(String key, T o) {
		save(new File(cacheRoot + "/" + key), o);
	}

	/**
	 * <b>function:</b> 缓存文件序号，自增 @param key @return int @throws
	 */
	public static int getIncrement(final String key) {
		File f = new File(cacheRoot);
		File[] files = f.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				if (name.indexOf(key) == 0) {
					return true;
				}
				return false;
			}
		});

		// Counts the cached files whose name starts with key; with files "seq0" and "seq1",
		// getIncrement("seq") returns 2.
		return files.length;
	}

	@SuppressWarnings("unchecked")
	private static <T> T read(File file) {
		ObjectInputStream oos = null;
		T o = null;
		try {
			oos = new ObjectInputStream(new FileInputStream(file));
			o = (T) oos.readObject();
		} catch (FileNotFoundException e) {
			logger.error(e, e);
		} catch (IOException e) {
			logger.error(e, e);
		} catch (ClassNotFoundException e) {
			logger.error(e, e);
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
		return o;
	}

	private static void save(File file, Object o) {
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream truncates an existing file, so put overwrites the old value; an
			// object that is not Serializable makes writeObject throw, and that error is only
			// logged.
			oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(o);
		} catch (FileNotFoundException e) {
			logger.error(e, e);
		} catch (IOException e) {
			logger.error(e, e);
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				logger.error(e, e);
			}
		}
	}

}
