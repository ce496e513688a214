/*
 * Base class for CXF-side checks named in a JFinal @Before annotation on a web service method.
 * DefaultInterceptor creates each listed class, casts it to this type and calls the three-argument
 * intercept, while the JFinal intercept is refused with an exception. The get and set helpers read
 * and write fields of the request object by reflection.
 */
package com.jfinal.ext.cxf;

import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.utils.helper.reflect.Reflect;
import com.jfinal.utils.helper.reflect.ReflectException;

import java.lang.reflect.Method;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CfxInterceptor implements Interceptor {
    public static final Logger log = LoggerFactory.getLogger(CfxInterceptor.class);

    /**
     * 不能在这里启动服务
     *
     * @param inv
     */
    @Override
    public void intercept(final Invocation inv) {
        throw new RuntimeException("only webservice use!");
    }

    public abstract void intercept(Method method, Object bean, Map<String, Object> maps) throws IllegalStateException;

    public <T> T get(final Object object, final String field) {
        try {
            // A ReflectException, such as one for an unknown field name, is logged and turned into
            // a null result.
            return Reflect.on(object).field(field).get();
        } catch (final ReflectException e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    public void set(final Object object, final String field, final Object fieldVal) {
        Reflect.on(object).set(field, fieldVal);
    }

}
