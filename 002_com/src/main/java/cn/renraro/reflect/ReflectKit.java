/*
 * Wraps a class, then an instance of it, so a class name becomes a new object in one chain;
 * failures become RuntimeException.
 */
package cn.renraro.reflect;

/**
 * 按类名创建对象：ReflectKit.on(className).create().get()
 */
public class ReflectKit {

	private final Object object;

	private ReflectKit(Object object) {
		this.object = object;
	}

	public static ReflectKit on(String className) {
		try {
			// Loads and initializes the class through the current thread's context class loader.
			return new ReflectKit(Class.forName(className, true, Thread.currentThread().getContextClassLoader()));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("can't find class " + className, e);
		}
	}

	public ReflectKit create() {
		try {
			// Requires a no-arg constructor accessible from here.
			return new ReflectKit(((Class<?>) object).getDeclaredConstructor().newInstance());
		} catch (Exception e) {
			throw new RuntimeException("can't create " + object, e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T get() {
		// Unchecked cast; a wrong target type fails only where the caller assigns the result.
		return (T) object;
	}
}
