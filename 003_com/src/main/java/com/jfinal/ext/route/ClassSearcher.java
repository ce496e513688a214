/*
 * Finds concrete subclasses or implementations of a target type. search gathers class names into
 * an ordered set, first by walking each file-protocol classpath root of the context class loader,
 * then by reading the entries of each listed jar under WEB-INF/lib. It then loads each name
 * without initializing it and keeps assignable, non-interface, non-abstract classes. Set
 * includeSelf and injars before search, since only search reads them.
 */
package com.jfinal.ext.route;

import com.jfinal.kit.PathKit;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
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
 * 在类路径的目录和WEB-INF/lib中指定的jar里查找某个类的具体子类
 */
public class ClassSearcher {

    private final Class<?> target;
    private final List<String> jars = new ArrayList<String>();
    /**
     * False by default, so the target type itself is left out even when it is concrete.
     */
    private boolean includeSelf = false;

    private ClassSearcher(Class<?> target) {
        this.target = target;
    }

    public static ClassSearcher of(Class<?> target) {
        return new ClassSearcher(target);
    }

    public ClassSearcher includeSelf(boolean includeSelf) {
        this.includeSelf = includeSelf;
        return this;
    }

    /** WEB-INF/lib 下要查找的jar */
    public ClassSearcher injars(List<String> jars) {
        this.jars.addAll(jars);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> List<Class<? extends T>> search() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A LinkedHashSet drops a name found both in a directory and in a jar while keeping
        // discovery order.
        Set<String> classNames = new LinkedHashSet<String>();
        try {
            Enumeration<URL> roots = loader.getResources("");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only roots with the file protocol are walked as directories; other root URLs are
                // passed over.
                if ("file".equals(root.getProtocol())) {
                    // The URL path is decoded so that percent-escaped characters such as spaces
                    // map to the real directory name.
                    scanDir(new File(URLDecoder.decode(root.getFile(), "UTF-8")), "", classNames);
                }
            }
            for (String jar : jars) {
                // Jar names resolve against the web root's WEB-INF/lib; a name that is not an
                // existing file is skipped without error.
                File file = new File(PathKit.getWebRootPath() + "/WEB-INF/lib/" + jar);
                if (file.isFile()) {
                    scanJar(file, classNames);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        List<Class<? extends T>> result = new ArrayList<Class<? extends T>>();
        for (String className : classNames) {
            try {
                // Passing false keeps static initializers of inspected classes from running.
                Class<?> c = Class.forName(className, false, loader);
                if (target.isAssignableFrom(c) && (includeSelf || c != target) && !c.isInterface()
                        && !Modifier.isAbstract(c.getModifiers())) {
                    result.add((Class<? extends T>) c);
                }
            } catch (Throwable e) {
                // 无法加载的类跳过
            }
        }
        return result;
    }

    private void scanDir(File dir, String pkg, Set<String> classNames) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Each directory level appends its name and a dot to the package prefix.
                scanDir(file, pkg + file.getName() + ".", classNames);
            } else if (file.getName().endsWith(".class")) {
                // Removing the six-character .class suffix from B.class under prefix com.a. gives
                // com.a.B.
                classNames.add(pkg + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }

    private void scanJar(File file, Set<String> classNames) throws IOException {
        JarFile jar = new JarFile(file);
        try {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.endsWith(".class")) {
                    // Jar entry paths use slashes, so com/a/B.class becomes com.a.B.
                    classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                }
            }
        } finally {
            // Closed in finally so the jar file is released even if reading entries fails.
            jar.close();
        }
    }
}
