/*
 * Lazily creates and caches one instance per class through its no-arg constructor, shared by all
 * callers.
 */
package cn.renraro.utils;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个类一个共享实例
 */
public class SingletonKit {

	private static final Map<Class<?>, Object> instances = new ConcurrentHashMap<Class<?>, Object>();

	@SuppressWarnings("unchecked")
	public static <T> T getSingleton(Class<T> clazz) {
		// Fast path without locking; the map read is thread-safe.
		Object instance = instances.get(clazz);
		if (instance == null) {
			synchronized (instances) {
				// Re-check under the lock, so two racing threads build only one instance.
				instance = instances.get(clazz);
				if (instance == null) {
					try {
						Constructor<T> constructor = clazz.getDeclaredConstructor();
						// Allows classes whose constructor is private.
						constructor.setAccessible(true);
						instance = constructor.newInstance();
					} catch (Exception e) {
						throw new RuntimeException("can't create singleton of " + clazz.getName(), e);
					}
					// Stored only after construction succeeds, so a failure leaves no entry and
					// the next call retries.
					instances.put(clazz, instance);
				}
			}
		}
		return (T) instance;
	}
}
