/*
 * Invokes the annotation's named method once during init, on an instance created through the
 * no-argument constructor, and caches its boolean result. isValid returns that result, inverted
 * when trueReturnFalse is set. Reflection failures are rethrown as ParamException prefixed with
 * the annotation name.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Method;
import com.jfinal.ext.verifier.exception.ParamException;
import com.jfinal.kit.StrKit;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

public class MethodValidator extends AbstractValidator<Method>{
	
	private java.lang.reflect.Method m;
	
	/**
	 * Result of the invocation in init, which isValid reads.
	 */
	private Boolean isTrue;

	@Override
	protected void init() {
		String exceptionMsg="";
		
		//请求中存在同名参数时取其值作为实参，否则直接以参数名作为实参
		final List<Object> paramList=new LinkedList<Object>();
		final Class<?>[] paramTypeList=new Class[anno.methodParam().length];
		for(int i=0;i<anno.methodParam().length;i++){
			final String param=anno.methodParam()[i];
			if(!StrKit.notBlank(param) || !c.getParaMap().containsKey(param)){
				paramList.add(param);
			}else {
				final String[] paramValues=c.getParaMap().get(param);
				// A request parameter with several values is passed as a String[], otherwise as
				// its single String.
				paramList.add(paramValues.length>1?paramValues:paramValues[0]);
			}
			// Parameter types come from each argument's runtime class, so the target method must
			// declare exactly String or String[] in these positions for getDeclaredMethod to find
			// it.
			paramTypeList[i]=paramList.get(paramList.size()-1).getClass();
		}

		try {
			// newInstance needs an accessible no-argument constructor.
			final Object clz = anno.clzss().newInstance();
			m = anno.clzss().getDeclaredMethod(anno.methodName(), paramTypeList);
			final String returnTypeName=m.getReturnType().getName();
			// Only methods returning boolean or Boolean are accepted.
			if(m==null || (!returnTypeName.equals("boolean") && !returnTypeName.equals("java.lang.Boolean"))){
				throw new ParamException(String.format(METHOD_NOT_FOUND_OR_NOT_BOOLEAN, anno.methodName(),anno.clzss().getName()));
			}
			isTrue=(Boolean)m.invoke(clz, paramList.toArray());
			return;
		} catch (final NoSuchMethodException e) {
			exceptionMsg=e.getMessage();
		} catch (final SecurityException e) {
			exceptionMsg=e.getMessage();
		} catch (final InstantiationException e) {
			exceptionMsg=e.getMessage();
		} catch (final IllegalAccessException e) {
			e.printStackTrace();
			exceptionMsg=e.getMessage();
		} catch (final IllegalArgumentException e) {
			exceptionMsg=e.getMessage();
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
			exceptionMsg=e.getMessage();
		}
		
		throw new ParamException("@"+annoName+":"+exceptionMsg);
	}
	@Override
	protected boolean isValid(final int paramIdx, final CharSequence value) {
		if(anno.trueReturnFalse()){
			return !isTrue;
		}
		return isTrue;
	}
	
	@Override
	protected boolean isCustomValid(){
		return true;
	}

	
	

}
