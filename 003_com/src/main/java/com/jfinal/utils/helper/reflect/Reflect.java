/*
 * Fluent reflection over either a class, for static members, or an object, for instance members;
 * isClass records which. create, call and field wrap their result in a new Reflect so calls chain,
 * and get unwraps it. Members are found by name from the runtime type up through superclasses and
 * made accessible; arguments match by count and runtime type, primitives through their wrappers.
 * Failures surface as ReflectException.
 */
package com.jfinal.utils.helper.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 反射工具：包装一个类(操作静态成员)或一个对象(操作实例成员)
 */
public class Reflect {

    private final Object object;
    private final boolean isClass;

    private Reflect(Class<?> type) {
        this.object = type;
        this.isClass = true;
    }

    private Reflect(Object object) {
        this.object = object;
        this.isClass = false;
    }

    public static Reflect on(String name) {
        try {
            return on(Class.forName(name));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz);
    }

    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    private Class<?> type() {
        return isClass ? (Class<?>) object : object.getClass();
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    public Reflect create(Object... args) {
        // Uses the first declared constructor whose parameters accept the arguments, so among
        // overloads the order of getDeclaredConstructors decides.
        for (Constructor<?> constructor : type().getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                try {
                    constructor.setAccessible(true);
                    return on(constructor.newInstance(args));
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException("no constructor of " + type().getName() + " for " + args.length + " arguments");
    }

    public Reflect call(String name, Object... args) {
        // Searches the type, then each superclass, and invokes the first match, so a subclass
        // method wins over an inherited one of the same signature.
        for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        // With a wrapped class the target is null, so only static methods can be
                        // invoked.
                        Object result = method.invoke(isClass ? null : object, args);
                        // Void methods return this wrapper so chaining stays on the same target;
                        // otherwise the result, possibly null, is wrapped.
                        return method.getReturnType() == void.class ? this : on(result);
                    } catch (Exception e) {
                        throw new ReflectException(e);
                    }
                }
            }
        }
        throw new ReflectException("no method " + name + " in " + type().getName());
    }

    public Reflect field(String name) {
        try {
            // Reading a field moves the chain onto that field's value.
            return on(findField(name).get(isClass ? null : object));
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public Reflect set(String name, Object value) {
        try {
            findField(name).set(isClass ? null : object, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * 包装类时为静态字段，包装对象时为实例字段
     */
    public Map<String, Reflect> fields() {
        Map<String, Reflect> result = new LinkedHashMap<String, Reflect>();
        for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Keeps static fields for a wrapped class and instance fields otherwise; the name
                // found nearest the runtime type hides same-named superclass fields.
                if (isClass == Modifier.isStatic(field.getModifiers()) && !result.containsKey(field.getName())) {
                    result.put(field.getName(), field(field.getName()));
                }
            }
        }
        return result;
    }

    private Field findField(String name) {
        for (Class<?> c = type(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        throw new ReflectException("no field " + name + " in " + type().getName());
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument matches any parameter; an Integer matches int because int is widened
            // to Integer first.
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
