/*
 * Uses Javassist to attach a runtime-visible annotation to a field or method of an existing class
 * and load the rewritten class, returning the annotation as reflection reads it.
 * createOrChangeAnno starts from the annotation type's own default values, then overwrites the
 * members given in a map. getAnnoMemberValue converts each Java value to a Javassist member value
 * chosen by the member's return type. Edited CtClasses are defrosted before changes and set to
 * stop pruning afterwards, so the pool can edit them again on later calls.
 */
package cn.renraro.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ConstPool;
import javassist.bytecode.FieldInfo;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.annotation.AnnotationMemberValue;
import javassist.bytecode.annotation.ArrayMemberValue;
import javassist.bytecode.annotation.BooleanMemberValue;
import javassist.bytecode.annotation.ByteMemberValue;
import javassist.bytecode.annotation.CharMemberValue;
import javassist.bytecode.annotation.ClassMemberValue;
import javassist.bytecode.annotation.DoubleMemberValue;
import javassist.bytecode.annotation.EnumMemberValue;
import javassist.bytecode.annotation.FloatMemberValue;
import javassist.bytecode.annotation.IntegerMemberValue;
import javassist.bytecode.annotation.LongMemberValue;
import javassist.bytecode.annotation.MemberValue;
import javassist.bytecode.annotation.ShortMemberValue;
import javassist.bytecode.annotation.StringMemberValue;

public class AnnotationKit {

	/**
	 * Builds an annotation of type anno on the field or method attrName of class className, fills
	 * defaults and then overrides from annoAttrMap, and loads the changed class through a new
	 * AnnoClassLoader. The result is read back from the declared field, or the public no-argument
	 * method, named attrName.
	 */
	public static Annotation createOrChangeAnno(String className,String attrName,boolean isField,Class<? extends Annotation> anno,Map<String,Object> annoAttrMap) throws Exception{
		// Only the annotation type is checked here; an unknown class or member surfaces as a
		// NotFoundException from Javassist.
		if(anno == null ) throw new IllegalArgumentException("AnnotationKit.createAnno anno param is null");
		ClassPool pool = ClassPool.getDefault();
		CtClass ct = pool.get(className);
		// defrost lets a class already turned into bytecode by an earlier call be modified again.
		ct.defrost();
		
		ConstPool cp = null;
		FieldInfo fi = null;
        MethodInfo mi = null;
        if(isField){
        	fi = AnnotationKit.getFieldInfo(ct, attrName);
        	cp = fi.getConstPool();
        }else{
        	mi = AnnotationKit.getMethodInfo(ct, attrName);
        	cp = mi.getConstPool();
        }
        // visibleTag makes this a runtime-visible annotation, which getAnnotation can read after
        // loading; the member's own constant pool is used so the entries resolve in the target
        // class.
        AnnotationsAttribute attribute = new AnnotationsAttribute(cp,AnnotationsAttribute.visibleTag);
        
        javassist.bytecode.annotation.Annotation annotation = new javassist.bytecode.annotation.Annotation(anno.getTypeName(),cp);
        // Defaults go in first so that changeAnnoValue's addMemberValue calls replace them by
        // name; a primitive member with no default fails unboxing null, which is printed and that
        // member left unset.
        addAnnoDefaultValue(pool,annotation,anno);
        changeAnnoValue(pool,annotation,annoAttrMap);
        attribute.setAnnotation(annotation);
        
        // Javassist's addAttribute substitutes any existing attribute of the same name, so the
        // member ends up with this single visible annotation.
        if(isField)	fi.addAttribute(attribute);
        else	mi.addAttribute(attribute);
        
        AnnoClassLoader loader = new AnnoClassLoader(AnnotationKit.class.getClassLoader());
        // toClass defines the rewritten bytecode through the loader created just above, and the
        // annotation is read from that class.
        Class<?> c = ct.toClass(loader,null);   
        // stopPruning keeps the class contents after toClass so a later call can defrost and edit
        // it again.
        ct.stopPruning(true);
        
        if(c != null){
        	Method mt = null;
			// Fields are looked up among declared fields of any visibility, but methods through
			// getMethod, which finds only public no-argument methods, inherited ones included; a
			// missing method prints its stack trace and null is returned.
			if(isField) return c.getDeclaredField(attrName).getAnnotation(anno);
			try {
				mt = c.getMethod(attrName);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
        	if(mt != null){
        		return mt.getAnnotation(anno);
        	}
        }
        return null;
	}
	
	
	/**
	 * Only the name is passed, so overloads are not told apart.
	 */
	private static MethodInfo  getMethodInfo(CtClass ct,String methodName) throws NotFoundException{
		CtMethod cm = ct.getDeclaredMethod(methodName);
		if(cm != null) 	return cm.getMethodInfo();
		throw new NotFoundException("can't found method \""+methodName+"\" of "+ct.getComponentType().getName());
	 }
	
	private static  FieldInfo  getFieldInfo(CtClass ct,String fieldName) throws NotFoundException{
		CtField cf = ct.getDeclaredField(fieldName);
		if(cf != null) 	return cf.getFieldInfo();
		throw new NotFoundException("can't found field \""+fieldName+"\" of "+ct.getComponentType().getName());
	 }
	
	private static void addAnnoDefaultValue(ClassPool pool,
			javassist.bytecode.annotation.Annotation annotation,
			Class<? extends Annotation> anno) throws NotFoundException {
		   CtClass ct = pool.get(anno.getTypeName());
		   ct.defrost();
		   // Each annotation element is a declared method of the annotation type; its default
		   // comes from the loaded Class through reflection and its type from the CtMethod's
		   // return type.
		   for(CtMethod ctMethod : ct.getDeclaredMethods()){
			   try {
				CtClass returnType = ctMethod.getReturnType();
			
				Method method = anno.getMethod(ctMethod.getName());
				annotation.addMemberValue(ctMethod.getName(),getAnnoMemberValue(ctMethod.getMethodInfo().getConstPool(),returnType,returnType.getName(),method.getDefaultValue()));
				returnType.stopPruning(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
		   }
		   if(ct != null)	ct.stopPruning(true);
	}
	
	private static void changeAnnoValue(ClassPool pool,javassist.bytecode.annotation.Annotation annotation,Map<String,Object> attrMap) throws NotFoundException{
		   if(attrMap == null) return;
		   String methodName = "";
		   CtClass ct = pool.get(annotation.getTypeName());
		   ct.defrost();
		   for(CtMethod ctMethod : ct.getDeclaredMethods()){
			   methodName = ctMethod.getName();
			   // Only map keys that match element names are used; other keys are ignored.
			   if(attrMap.keySet().contains(methodName)){
				   try {
						CtClass returnType = ctMethod.getReturnType();
						annotation.addMemberValue(methodName,getAnnoMemberValue(ctMethod.getMethodInfo().getConstPool(),returnType,returnType.getName(),attrMap.get(methodName)));
						returnType.stopPruning(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
			  }
		   }
		   if(ct != null)	ct.stopPruning(true);
	}
	
	/**
	 * Picks the Javassist value class by comparing the type with the primitive CtClass singletons,
	 * then by name for Class and String, then arrays and annotation interfaces, and treats any
	 * other type as an enum. Values need the exact boxed type, so an Integer given for a long
	 * element fails the Long cast.
	 */
	private static MemberValue getAnnoMemberValue(ConstPool cp,CtClass type,String typeName,Object val) throws NotFoundException{
		if(type == CtClass.booleanType) return new BooleanMemberValue((Boolean)val, cp);
		if(type == CtClass.byteType) 	return new ByteMemberValue((Byte)val, cp);
		if(type == CtClass.charType) return new CharMemberValue((Character)val, cp);
		if(type == CtClass.shortType) return new ShortMemberValue((Short)val, cp);
		if(type == CtClass.intType) 	return new IntegerMemberValue(cp,(Integer)val);
		if(type == CtClass.longType) 	return new LongMemberValue((Long)val, cp);
		if(type == CtClass.floatType)  return new FloatMemberValue((Float)val, cp);
		if(type == CtClass.doubleType) return new DoubleMemberValue((Double)val, cp);
		
		if(type.getName().equals("java.lang.Class")) {
			type.defrost();
			return new  ClassMemberValue(((Class<?>) val).getName(), cp);
		}
		if(type.getName().equals("java.lang.String"))  return new StringMemberValue((String)val, cp);
		if(type.isArray()){
			CtClass arrayType = type.getComponentType();
			Object[] objs = null;
			// A non-array value for an array element is wrapped as one element, so "a" for a
			// String[] member becomes {"a"}.
			if(val.getClass().isArray())	objs = (Object[])val;
			else objs = new Object[]{val};
			MemberValue[] memberValues = new MemberValue[objs.length];
			if(objs != null && objs.length > 0){
				for(int i = 0; i < objs.length;i++)
					memberValues[i] = getAnnoMemberValue(cp,arrayType,arrayType.getName(),objs[i]);
			}
			ArrayMemberValue arrayMemberValue = new ArrayMemberValue(cp);
			arrayMemberValue.setValue(memberValues);
			arrayType.stopPruning(true);
			return arrayMemberValue;
		}
		// A nested annotation value is created empty from the element type's name; val is not read
		// in this branch.
		if(type.isInterface()) {
			type.defrost();// clear freeze
			javassist.bytecode.annotation.Annotation info = new javassist.bytecode.annotation.Annotation(type.getName(), cp);
			return new AnnotationMemberValue(info, cp);	
		}
		
		// Remaining types are stored as enum constants by name, so RetentionPolicy.RUNTIME is
		// written as "RUNTIME".
		type.defrost();
		EnumMemberValue emv = new EnumMemberValue(cp);
		emv.setType(type.getName());
		emv.setValue(((Enum)val).name());
		return emv;
	}

}
