/*
 * Base for annotation validators. The factory sets the controller and annotation, then verify runs
 * init. After that it either calls isValid once with index -1 and a null value, or walks parameter
 * names (from the value attribute or from every request parameter) and calls isValid on each value
 * together with its position. Failures become VerifyErrorException carrying the annotation's key
 * and msg, or ParamException/NotFoundParamException for bad configuration or missing input.
 * Attributes are read reflectively by name, so an annotation type need not declare key, msg, value
 * or validType.
 */
package com.jfinal.ext.verifier.validator.impl;

import cn.renraro.utils.AnnotationKit;

import com.jfinal.core.Controller;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.NotFoundAnnoException;
import com.jfinal.ext.verifier.exception.NotFoundParamException;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.ext.verifier.exception.VerifyErrorException;
import com.jfinal.ext.verifier.validator.IValidator;
import com.jfinal.ext.verifier.validator.IValidatorFactory;
import com.jfinal.ext.verifier.validator.ValidatorFactory;
import com.jfinal.kit.StrKit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 抽象的校验器
 * @param <A>
 * 
 *
 */
public abstract class AbstractValidator<A extends Annotation> implements IValidator{
	
	/**
	 * Used to dispatch annotations nested on this annotation's attribute methods.
	 */
	protected IValidatorFactory factory = ValidatorFactory.me();
	
	/**
	 * annoType, annoName and anno are set together by setAnno and must be set before verify.
	 */
	protected Class<? extends Annotation> annoType;
	
	protected String annoName;
	
	protected A anno;
	
	/**
	 * Set by setController; parameter checks and subclasses read parameters, cookies and the
	 * request from it.
	 */
	protected Controller c;
	/**
	 * Position in value() of the parameter being checked, for attributes paired with value by
	 * position.
	 */
	protected int paramIndex;
	
	/**
	 * 初始化数据
	 */
	protected void init(){}
	
	/**
	 * 是否自定义校验方法，该方法用于完全自定义校验规则
	 * @Date的format、gt、gtAndEq、eq、lt、ltAndEq等配置项都是基于默认的校验规则
	 * @return
	 */
	protected boolean isCustomValid(){
		// Subclasses return true to skip parameter iteration; isValid then gets -1 and null, so it
		// must not read cs.
		return false;
	}
	
	/**
	 * 校验的方法
	 * @param cs
	 * @return
	 */
	protected abstract boolean isValid(int i, CharSequence cs);
	
	/**
	 * Left empty: the controller arrives through setController instead.
	 */
	@Override
	public void receiveController(Controller controller) { }
	
	@Override
	public void verify() {
		// 初始化
		init();
		// 是否自定义校验方法，用于完全自定义校验规则。isCustomValid返回true在进行校验，不会迭代多个参数
		// @Date的format、gt、gtAndEq、eq、lt、ltAndEq等配置项都是基于默认的校验规则
		if(isCustomValid()){
			if(!isValid(-1,null)){
				throw new VerifyErrorException(key(), msg());
			}
		}else{
			// 是否校验请求中所有的参数
			boolean isValidAllParam = isValidAllParam();
			// Iterates parameters when the annotation declares value or asks for all parameters
			// through validType; otherwise it falls back to a single isValid call, like the custom
			// path.
			if ((getMethod("value") != null) || isValidAllParam) {
				// 是否校验全部的请求参数名
				String[] values = isValidAllParam ? getAllParamName() : value();
				if (values != null && values.length > 0) {
					// Nested annotations on the value method are checked before any parameter of
					// this annotation.
					try {
						// 处理嵌套的注解
						checkNestingAnno("value", "value");
					} catch (VerifyErrorException ve) {
						// 嵌套注解抛出的key或msg为空时使用当前注解的key或msg
						throw new VerifyErrorException(StrKit.isBlank(ve.getKey()) ? key() : ve.getKey(), StrKit.isBlank(ve.getMsg()) ? msg() : ve.getMsg());
					}
					for (paramIndex = 0; paramIndex < values.length; paramIndex++) {
						String paramName = values[paramIndex];
						// 检查参数名是否为空和是否存在
						checkParamName(paramName);
						// 检查参数名对应的参数值
						checkParamValue(paramName);
					}
				} else {
					// Reached when a declared value attribute is empty, for example value = {}
					// without VALID_ALL_PARAM.
					throw new ParamException(String.format(REQUIRED_ATTR, annoName, "value"));
				}
			} else {
				if(!isValid(-1, null)){
					throw new VerifyErrorException(key(), msg());
				}
			}
		}
	}
	
	/**
	 * 校验参数值
	 * @param paramName
	 */
	protected void checkParamValue(String paramName) {
		// 获取该参数对应的全部参数值
		String[] values = c.getParaMap().get(paramName);
		// getParaMap holds an array per name, so ?id=1&id=2 is checked at index 0 and then 1; the
		// index lets subclasses pair values with another array attribute.
		if(values != null && values.length > 0){
			for (int i = 0; i < values.length; i++) {
				if(!isValid(i, values[i])){
					throw new VerifyErrorException(key(),msg());
				}
			}
		}else{
			// An existing name without values reports the generic message rather than the name.
			throw new NotFoundParamException(VALIDATOR_DEFAULT_RETURN_MSG);
		}
	}

	/**
	 * 检查参数名是否为空和是否存在
	 * @param paramName
	 */
	protected void checkParamName(String paramName) {
		if (StrKit.isBlank(paramName)) {
			throw new ParamException(String.format(REQUIRED, annoName));
		}
		// Existence is checked before the values, so a missing name is reported through
		// PARAM_NOT_FOUND with its name.
		if(!c.isParaExists(paramName)){
			throw new NotFoundParamException(String.format(PARAM_NOT_FOUND,paramName));
		}
	}
	
	/**
	 * 关于嵌套的注解
	 * @param annoMethodName 注解方法名
	 * @param replaceNestingAnnoAttrName 要替换的嵌套注解属性名 不替换传空即可
	 */
	protected void checkNestingAnno(String annoMethodName, String replaceNestingAnnoAttrName) {
		// Reads annotations placed on the annotation type's own attribute method, such as one
		// declared on value().
		Method valueMethod = getMethod(annoMethodName);
		if (valueMethod != null) {
			Annotation[] as = valueMethod.getAnnotations();
			if(as.length > 0){
				for (Annotation an : as) {
					// With a replacement name, each nested annotation is rebuilt with that
					// attribute set to this annotation's value(); with a blank name it is
					// validated as declared.
					if (StrKit.notBlank(replaceNestingAnnoAttrName)) {
						changeAnnoAttr(an, annoMethodName, new HashMap<String, Object>() {
							{
								put(replaceNestingAnnoAttrName, value());
							}
						});
					}else{
						factory.validator(c, an);
					}
				}
			}
		}
	}

	protected void changeAnnoAttr(Annotation an, String attrName, Map<String, Object> replaceAttrMap) {
		try {
			// Collects every non-null attribute of the nested annotation, then overwrites entries
			// from replaceAttrMap, so replacements win.
			Map<String, Object> annoAttrMap = new HashMap<String, Object>();
			Object obj = null;
			for (Method method : an.annotationType().getDeclaredMethods()) {
				obj = method.invoke(an);
				if (obj != null) {
					annoAttrMap.put(method.getName(), obj);
				}
			}

			for (String replaceMethodName : replaceAttrMap.keySet()) {
				annoAttrMap.put(replaceMethodName, replaceAttrMap.get(replaceMethodName));
			}

			// Hands this annotation's type name, attrName and the merged attributes to
			// AnnotationKit; a null result means nothing is validated.
			Annotation subAnno = AnnotationKit.createOrChangeAnno(annoType.getTypeName(), attrName, false, an.annotationType(), annoAttrMap);
			if (subAnno != null) {
				factory.validator(c, subAnno);
			}
		} catch (VerifyErrorException e) {
			// Validation and parameter exceptions are rethrown so they reach verify; any other
			// failure, including reflection errors, is ignored and that nested annotation is
			// skipped.
			throw e;
		} catch (NotFoundAnnoException e) {
			throw e;
		} catch (ParamException e) {
			throw e;
		} catch (NotFoundParamException e) {
			throw e;
		} catch (Exception e) {

		}
	}
	
	protected String[] getAllParamName() {
		// The array is sized from the map so toArray fills it in place; the order follows the
		// map's key set.
		String[] keys = new String[c.getParaMap().size()];
		c.getParaMap().keySet().toArray(keys);
		return keys;
	}
	
	protected boolean isValidAllParam() {
		Method validType = getMethod("validType");
		if (validType != null) {
			Object objVal = getMethodReturn("validType");
			// validType must return Consts.ValidParamType, or the cast fails.
			Consts.ValidParamType val = (Consts.ValidParamType) objVal;
			if (val == Consts.ValidParamType.VALID_ALL_PARAM) {
				return true;
			}
		}
		return false;
	}
	
	public AbstractValidator<A> setController(Controller c){
		this.c = c;
		return this;
	}
	
	@SuppressWarnings("unchecked")
	public AbstractValidator<A> setAnno(Annotation anno){
		this.annoType = anno.annotationType();
		// The simple name fills the @%s slot of message templates.
		this.annoName = this.annoType.getSimpleName();
		this.anno = (A) anno;
		return this;
	}
	
	/**
	 * 此处获取的方法注解方法
	 */
	private Method getMethod(String name){
		try {
			// getDeclaredMethod sees only attributes declared on the annotation type; a missing
			// one gives null, which callers treat as an absent attribute.
			return annoType.getDeclaredMethod(name);
		} catch (NoSuchMethodException | SecurityException e) {
		}
		return null;
	}
	
	protected String key(){
		Object obj = getMethodReturn("key");
		// A missing key or msg becomes an empty string.
		return obj != null ? obj.toString() : "";
	}
	
	protected String[] value(){
		Object obj = getMethodReturn("value");
		// Casts the result to String[]; a missing value attribute gives an empty array.
		return obj != null ? (String[])obj : new String[0];
	}
	
	protected String msg(){
		Object obj = getMethodReturn("msg");
		return obj != null ? obj.toString() : "";
	}
	
	protected Object getMethodReturn(String methodName){
		Object o = null;
		try{
			Method method = getMethod(methodName);
			if(method != null){
				o = method.invoke(anno);
			}
		}catch(Exception e){
			// Invocation errors are printed and leave null, so key, msg and value fall back to
			// their defaults.
			e.printStackTrace();
		}
		return o;
	}
}
