package com.jfinal.ext.verifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 执行action前创建token(Controller.createToken)
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface CreateToken {
	/** token名称，为空时为 _jfinal_token */
	String name() default "";

	/** 过期时间(秒) */
	int timeOut() default 900;
}
