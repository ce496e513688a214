/*
 * Field annotation retained at runtime so SignName's static block can read it. Members left unset
 * default to AUTOUB encoding and Base64Type.NULL.
 */
package com.kg.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SignNameAnnot {

	public EncodeType type() default EncodeType.AUTOUB;
	
	public Base64Type base64() default Base64Type.NULL;
}
