/*
 * ClassLoader that only delegates to its parent; it adds no loading logic of its own.
 */
package cn.renraro.utils;

/**
 * 加载javassist修改后的类，每次修改用一个新的加载器
 */
public class AnnoClassLoader extends ClassLoader {

	public AnnoClassLoader(ClassLoader parent) {
		super(parent);
	}
}
