/*
 * Applies several annotation types to the same parameters. For each class in annos it builds an
 * annotation whose value is this annotation's value and whose other attributes come from
 * annoParams entries written as SimpleName.attr=value, then hands it to the factory. Matched
 * entries are consumed from a working list that getAnnoParams exposes.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.AnnotationKit;

import com.jfinal.ext.verifier.anno.Annos;
import com.jfinal.ext.verifier.exception.NotFoundAnnoException;
import com.jfinal.ext.verifier.exception.NotFoundParamException;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.ext.verifier.exception.VerifyErrorException;
import com.jfinal.kit.StrKit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多个注解校验
 */
public class AnnosValidator extends AbstractValidator<Annos> {
	
	/**
	 * Rebuilt on every isValid call, so removals made by getAnnoAttr last for one run only.
	 */
	private List<String> annoParams = null;
	
	@Override
	protected void init() {
		if (anno.annos().length == 0) {
			throw new ParamException(String.format(REQUIRED_ATTR, annoName, "annos"));
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected boolean isValid(int i, CharSequence cs) {
		// Copied into an ArrayList because Arrays.asList is fixed-size and getAnnoAttr removes
		// entries.
		annoParams = new ArrayList<>(Arrays.asList(anno.annoParams()));
		for (Class<? extends Annotation> annoClass : anno.annos()) {
			Map<String, Object> attrMap = getAnnoAttr(annoClass);
			// Every generated annotation checks the same parameter names as this one.
			attrMap.put("value", anno.value());
			try {
				Annotation newAnno = AnnotationKit.createOrChangeAnno(getClass().getTypeName(), "getAnnoParams", false, annoClass, attrMap);
				if (newAnno != null) {
					// The built annotation's validators throw on failure, so reaching the end
					// means every class passed and true is returned.
					factory.validator(c, newAnno);
				}
			} catch (VerifyErrorException e) {
				throw e;
			} catch (NotFoundAnnoException e) {
				throw e;
			} catch (ParamException e) {
				throw e;
			} catch (NotFoundParamException e) {
				throw e;
			} catch (Exception e) {
				// Other exceptions stop the check, so no annotation class is skipped.
				throw new ParamException(e);
			}
		}
		return true;
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	private <T> Map<String, Object> getAnnoAttr(Class<? extends Annotation> annoClass) {
		String clzAndAttrName = "", clzName = "", methodName = "";
		Map<String, Object> attrMap = new HashMap<String, Object>();
		Method method = null;
		String value = "";
		Class<?> returnType = null;
		try {
			String param = null;
			// 倒序遍历，以便按下标移除已处理的参数
			int size = annoParams.size();
			// Walks backwards so that remove(i) does not shift indices still to be visited.
			for (int i = size - 1; i >= 0; i--) {
				param = annoParams.get(i);
				// Entries without = are ignored, and so are entries with no dot left of it.
				if (param.indexOf("=") < 0) {
					continue;
				}
				// Example: "Contains.str = abc" gives clzName Contains, methodName str and value
				// abc; text after a second = is dropped, and "Contains.str=" gives an empty value.
				clzAndAttrName = param.split("=")[0].trim();
				value = param.split("=", -1)[1].trim();
				if (clzAndAttrName.indexOf(".") < 0) {
					continue;
				}
				clzName = clzAndAttrName.split("\\.")[0].trim();
				methodName = clzAndAttrName.split("\\.")[1].trim();
				if (annoClass.getSimpleName().equals(clzName)) {
					if (StrKit.notBlank(methodName)) {
						// An unknown attribute makes getMethod throw NoSuchMethodException, which
						// becomes ParamException below.
						method = annoClass.getMethod(methodName);
						if (method != null) {
							returnType = method.getReturnType();
							// Enum attributes are matched by constant name, such as FALSE; if no
							// name matches, nothing is stored but the entry is still consumed.
							if (returnType.isEnum()) {
								for (T t : (T[]) returnType.getEnumConstants()) {
									if (((Enum) t).name().equals(value)) {
										attrMap.put(methodName, t);
										break;
									}
								}
							} else {
								// The string is converted to the attribute's declared type.
								attrMap.put(methodName, toType(returnType, value));
							}
							// A consumed entry is not offered to later annotation classes.
							annoParams.remove(i);
						}
					}
				}
			}
		} catch (NoSuchMethodException e) {
			throw new ParamException(e);
		} catch (SecurityException e) {
			throw new ParamException(e);
		}
		return attrMap;
	}

	/**
	 * Converts an annoParams text to a primitive or String[] member's type; other types keep the
	 * text.
	 */
	private static Object toType(Class<?> type, String value) {
		if (type == int.class) return Integer.valueOf(value);
		if (type == long.class) return Long.valueOf(value);
		if (type == boolean.class) return Boolean.valueOf(value);
		if (type == double.class) return Double.valueOf(value);
		if (type == String[].class) return value.split(",");
		return value;
	}

	public List<String> getAnnoParams() {
		return annoParams;
	}

}
