/*
 * Per-thread store for the current request, response and Subject, held in a map inside an
 * inheritable thread-local. AuthzHandler binds the request and response when a request arrives and
 * clears the whole map afterwards. AuthzHelper binds a Subject lazily on first lookup. put with a
 * null value removes the key instead, so through put a key is either bound to a non-null value or
 * absent.
 */
package com.jfinal.ext.authz;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求上下文
 */
public class AuthzContext {
	/**
	 * initialValue gives every thread an empty HashMap on first get, so lookups never see a null
	 * map. childValue hands a child thread a shallow clone, so its puts and removes leave the
	 * parent's map alone while the stored objects stay shared.
	 */
	private static final class InheritableThreadLocalMap<T extends Map<Object,Object>> extends InheritableThreadLocal<Map<Object,Object>> {
        	@Override
            protected Map<Object,Object> initialValue() {
             return new HashMap<>();
           }
           @SuppressWarnings("unchecked")
           @Override
           protected Map<Object,Object> childValue(Map<Object,Object> parentValue) {
             if (parentValue != null) {
            	 // The cast to HashMap holds because initialValue is what creates the maps.
            	 return (Map<Object,Object>) ((HashMap<Object,Object>) parentValue).clone();
             } else {
               return null;
             }
           }
	}
	/**
	 * 存放Authz对象
	 */
	private static final ThreadLocal<Map<Object, Object>> resources = new InheritableThreadLocalMap<Map<Object, Object>>();
	private static final Logger log = LoggerFactory.getLogger(AuthzContext.class);
	public final static String SUBJECT_KEY = AuthzContext.class.getName() + "_SUBJECT_KEY";
	public final static String HTTP_REQUEST = AuthzContext.class.getName() + "_HTTP_REQUEST";
	public final static String HTTP_RESPONSE = AuthzContext.class.getName() + "HTTP_RESPONSE";
	
	protected AuthzContext() {
		//保护
	}
	/**
	 * 根据key得到具体的对象
	 * @param key
	 * @return
	 */
	public static Object get(Object key) {
		if (log.isTraceEnabled()) {
			log.trace("get() - in thread [{}]", Thread.currentThread().getName());
		}
		// Returns null both when the key is absent and when nothing was bound on this thread.
		Object value = getValue(key);
		if ((value != null) && log.isTraceEnabled()) {
			String msg = "Retrieved value of type ["
					+ value.getClass().getName()
					+ "] for key ["
					+ key
					+ "] "
					+ "bound to thread ["
					+ Thread.currentThread().getName() + "]";
			log.trace(msg);
		}
		return value;
	}
	/**
	 * 根据key获取当前线程中的值
	 * @return
	 */
	private static Object getValue(Object key) {
		Map<Object, Object> perThreadResources = resources.get();
		return perThreadResources.get(key);
	}
	/**
	 * 获取请求线程内的response对象
	 * @return
	 */
	public static HttpServletResponse getResponse() {
		return (HttpServletResponse) get(HTTP_RESPONSE);
	}
	/**
	 * 解绑定
	 * @return
	 */
	protected static HttpServletResponse unbindResponse() {
		return (HttpServletResponse) remove(HTTP_RESPONSE);
	}
	/**
	 * 保存
	 * @param response
	 */
	protected static void bind(HttpServletResponse response) {
		if (response != null) {
			put(HTTP_RESPONSE, response);
		}
	}
	/**
	 * 获取请求线程内的request对象
	 * @return
	 */
	public static HttpServletRequest getRequest() {
		return (HttpServletRequest) get(HTTP_REQUEST);
	}
	/**
	 * 解绑定
	 * @return
	 */
	protected static HttpServletRequest unbindRequest() {
		return (HttpServletRequest) remove(HTTP_REQUEST);
	}
	/**
	 * 绑定
	 * @param request
	 */
	protected static void bind(HttpServletRequest request) {
		if (request != null) {
			put(HTTP_REQUEST, request);
		}
	}

	/**
	 * 移除当前线程变量
	 */
	protected static void remove() {
		// Discards the thread's whole map, and the next access recreates an empty one through
		// initialValue. A pooled thread therefore starts its next request without the previous
		// Subject.
		resources.remove();
	}
	/**
	 * 获取当前关联的Subject
	 * @return
	 */
	protected static Subject getSubject() {
		return (Subject) get(SUBJECT_KEY);
	}
	/**
	 * 是否有当前的Subject
	 * @return
	 */
	protected static boolean containsSubject() {
		// Checks key presence; since put never stores null, presence means a non-null Subject is
		// bound.
		return resources.get().containsKey(SUBJECT_KEY);
	}

	/**
	 * 解绑
	 * @return
	 */
	protected static Subject unbindSubject() {
		return (Subject) remove(SUBJECT_KEY);
	}
	/**
	 * 解绑一个key
	 * @param key
	 * @return
	 */
	protected static Object remove(Object key) {
		Object value = resources.get().remove(key);
		if ((value != null) && log.isTraceEnabled()) {
			String msg = "Removed value of type ["
					+ value.getClass().getName() + "] for key [" + key
					+ "]" + "from thread ["
					+ Thread.currentThread().getName() + "]";
			log.trace(msg);
		}
		return value;
	}

	public static void main(String[] args) {
		// Writes straight into the HashMap, bypassing put, so the null values are kept and
		// containsKey("test") prints true while "test2" prints false.
		resources.get().put("test", null);
		resources.get().put("test1", null);
		System.out.println(resources.get().containsKey("test"));
		System.out.println(resources.get().containsKey("test2"));
	}
	/**
	 * 根据$key，$value绑定
	 * @param key
	 * @param value
	 */
	protected static void put(Object key, Object value) {
		// A null key is rejected, and a null value unbinds the key.
		if (key == null) {
			throw new IllegalArgumentException("key cannot be null");
		}

		if (value == null) {
			remove(key);
			return;
		}

		resources.get().put(key, value);
		if (log.isTraceEnabled()) {
			String msg = "Bound value of type ["
					+ value.getClass().getName() + "] for key ["
					+ key + "] to thread " + "["
					+ Thread.currentThread().getName() + "]";
			log.trace(msg);
		}
	}
	/**
	 * 绑定一个Subject
	 * @param subject
	 */
	protected static void bind(Subject subject) {
		if (subject != null) {
			put(SUBJECT_KEY, subject);
		}
	}
}
