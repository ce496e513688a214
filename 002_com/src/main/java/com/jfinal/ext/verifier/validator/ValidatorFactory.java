/*
 * Dispatches one annotation to its validators. If the annotation type carries @Constraint, each
 * listed AbstractValidator class is created, given the controller and annotation, and verified.
 * Otherwise the annotation is treated as a possible container of @Repeatable annotations, and each
 * contained annotation is sent back through validator. Validation failures surface as exceptions
 * thrown from verify and pass straight through to the caller.
 */
package com.jfinal.ext.verifier.validator;

import cn.renraro.utils.SingletonKit;

import com.jfinal.core.Controller;
import com.jfinal.ext.verifier.validator.impl.AbstractValidator;

import java.lang.annotation.Annotation;
import java.lang.annotation.Repeatable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 校验者工厂
 * 
 */
public class ValidatorFactory implements IValidatorFactory{
	
	/**
	 * The factory holds no fields, so one shared instance serves every call.
	 */
	public static ValidatorFactory me(){
		return SingletonKit.getSingleton(ValidatorFactory.class);
	}
	
	@SuppressWarnings({"rawtypes","unchecked"})
	@Override
	public void validator(Controller c, Annotation anno) {
		Constraint constraint = anno.annotationType().getAnnotation(Constraint.class);
		if(constraint != null){
			Class<? extends AbstractValidator>[] validators = constraint.validatedBy();
			AbstractValidator v = null;
			try{
				for (int i = 0; i < validators.length; i++) {
						// A new instance per use, because validators keep the controller and
						// annotation in fields between setup and verify.
						v = validators[i].newInstance();
						v.setController(c)
						 .setAnno(anno)
						 .verify();
				}
			}catch(InstantiationException e){
				// Creation failures are only printed; because the loop sits inside the try, any
				// validators later in the array are skipped.
				e.printStackTrace();
			}catch(IllegalAccessException e2){
				e2.printStackTrace();
			}
		}else{
			repeatAnnoValidator(c,anno);
		}
	}
	
	/**
	 * 处理重复注解
	 * @param c
	 * @param anno
	 */
	@SuppressWarnings("unchecked")
	private void repeatAnnoValidator(Controller c, Annotation anno) {
		try {
			// 容器注解的value返回@Repeatable注解数组时，逐个校验其中的注解
			Method valueMethod = anno.getClass().getDeclaredMethod("value");
			if(valueMethod != null) {
				// getComponentType is null when value does not return an array, so a container
				// must return an array to go further.
				Class<?> type = valueMethod.getReturnType().getComponentType();
				if(type == null){
					return;
				}
				
				Repeatable repeatable = type.getAnnotation(Repeatable.class);
				// Continues only when the element type is an annotation that is itself marked
				// @Repeatable.
				if (!type.isAnnotation() || repeatable == null) {
					return;
				}
				
				valueMethod.setAccessible(true);
		        Annotation[] annos = null;
		        Object repeatableValue = valueMethod.invoke(anno);
		        // Handles both an array result and a single annotation result the same way.
		        if(repeatableValue.getClass().isArray()) {
		        	annos = (Annotation[]) repeatableValue;
		        } else {
		        	annos = new Annotation[] {(Annotation) repeatableValue};
				}
		        for (Annotation a : annos) {
					// Recursion: contained annotations that carry @Constraint get their validators
					// run here.
					validator(c, a);
				}
			}
		} catch ( NoSuchMethodException | SecurityException e ) {
			
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (IllegalArgumentException | InvocationTargetException e) {

		}
	}
	
}
