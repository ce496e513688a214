/*
 * Collects class names from directories and jars reachable through the context class loader, then
 * loads each one without initializing it. It keeps those that are concrete, non-interface subtypes
 * of target, excluding target itself. includePackages must be called before search to narrow the
 * scan. With no packages, it scans the loader's root resources plus every jar in java.class.path.
 * Added packages accumulate across calls.
 */
package cn.renraro.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 在类路径(目录和jar)中查找某个类的具体子类，可限定包
 */
public class ClassSearchKit<T> {

	private final Class<T> target;
	private final List<String> packages = new ArrayList<String>();

	private ClassSearchKit(Class<T> target) {
		this.target = target;
	}

	public static <T> ClassSearchKit<T> of(Class<T> target) {
		return new ClassSearchKit<T>(target);
	}

	public ClassSearchKit<T> includePackages(List<String> packages) {
		this.packages.addAll(packages);
		return this;
	}

	@SuppressWarnings("unchecked")
	public List<Class<? extends T>> search() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// A linked set drops names found in more than one place and keeps discovery order.
		Set<String> classNames = new LinkedHashSet<String>();
		try {
			if (packages.isEmpty()) {
				// Root resources for the empty path; the loop below adds jars named in
				// java.class.path.
				scanResources(loader, "", classNames);
				for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
					if (entry.endsWith(".jar")) {
						scanJar(new JarFile(entry), "", classNames);
					}
				}
			}
			for (String pkg : packages) {
				// A package such as com.a becomes the resource path com/a.
				scanResources(loader, pkg.replace('.', '/'), classNames);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		List<Class<? extends T>> result = new ArrayList<Class<? extends T>>();
		for (String className : classNames) {
			try {
				// initialize=false avoids running static initializers of classes that are only
				// inspected.
				Class<?> c = Class.forName(className, false, loader);
				if (target.isAssignableFrom(c) && c != target && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
					result.add((Class<? extends T>) c);
				}
			} catch (Throwable e) {
				// 无法加载的类跳过
			}
		}
		return result;
	}

	private void scanResources(ClassLoader loader, String path, Set<String> classNames) throws IOException {
		Enumeration<URL> urls = loader.getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				File dir = new File(URLDecoder.decode(url.getFile(), "UTF-8"));
				// Path com/a yields the prefix "com.a.", so a file Foo.class becomes com.a.Foo.
				scanDir(dir, path.isEmpty() ? "" : path.replace('/', '.') + ".", classNames);
			} else if ("jar".equals(url.getProtocol())) {
				// The whole jar is walked, and entries are kept only when they start with the
				// path.
				scanJar(((JarURLConnection) url.openConnection()).getJarFile(), path, classNames);
			}
		}
	}

	private void scanDir(File dir, String pkg, Set<String> classNames) {
		File[] files = dir.listFiles();
		// listFiles returns null for a non-directory or an unreadable one.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scanDir(file, pkg + file.getName() + ".", classNames);
			} else if (file.getName().endsWith(".class")) {
				// Strips the 6-character ".class" suffix.
				classNames.add(pkg + file.getName().substring(0, file.getName().length() - 6));
			}
		}
	}

	private void scanJar(JarFile jar, String path, Set<String> classNames) {
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			String name = entries.nextElement().getName();
			// An empty path matches every entry. Names containing a hyphen, such as
			// module-info.class or anything under META-INF, are skipped.
			if (name.startsWith(path) && name.endsWith(".class") && !name.contains("-")) {
				classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
			}
		}
	}
}
