/*
 * CXF inbound interceptor that runs the checks declared with JFinal's @Before on the service
 * method being invoked. For each message it resolves the target Method from the exchange, takes
 * the first request argument and optionally logs its fields. It then calls every listed class as a
 * CfxInterceptor in declaration order, with a fresh map they share. Instances are created once per
 * class and cached in a static map shared by every DefaultInterceptor, and methods without
 * @Before, or with an empty one, pass through untouched.
 */
package com.jfinal.ext.cxf;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jfinal.aop.Before;
import com.jfinal.aop.Interceptor;
import com.jfinal.ext.exception.BaseException;
import com.jfinal.utils.helper.reflect.Reflect;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cxf.frontend.MethodDispatcher;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认是执行了拦截的,并且传递过来的是一个List
 * 
 * 
 */
public class DefaultInterceptor extends AbstractPhaseInterceptor<Message> {
    /**
     * 利用缓存存储该类,出于性能 <br>
     * 减少数量,减少重复的拦截
     */
    final static Map<Class<?>, Object> maps = Maps.newConcurrentMap();

    protected static final Logger logger = LoggerFactory.getLogger(DefaultInterceptor.class);

    public DefaultInterceptor(final String phase) {
        super(phase);
    }

    public DefaultInterceptor() {
        // The default phase is USER_LOGICAL, which comes after CXF has unmarshalled the arguments
        // into the message's List content.
        super(Phase.USER_LOGICAL);
    }

    @Override
    public void handleMessage(final Message message) throws Fault {
        final Exchange exchange = message.getExchange();
        final BindingOperationInfo bop = exchange.get(BindingOperationInfo.class);
        final Service service = exchange.get(Service.class);
        final MethodDispatcher md = (MethodDispatcher) service.get(MethodDispatcher.class.getName());
        // The dispatcher maps the bound operation back to the Java method, whose annotations hold
        // the checks.
        final Method method = md.getMethod(bop);
        final Before authBefore = method.getAnnotation(Before.class);

        if (authBefore != null) {

            final Class<? extends Interceptor>[] authInterceptors = authBefore.value();
            if (authInterceptors.length > 0) {
                final List<Object> objects = message.getContent(List.class);
                // 没有参数的方法没有内容
                final Object obj = objects == null || objects.isEmpty() ? null : objects.get(0);

                if (logger.isInfoEnabled() && obj != null) {
                    final Map<String, Reflect> map = Reflect.on(obj).fields();

                    final Set<String> sets = map.keySet();
                    for (final String string : sets) {
                        Object val = map.get(string).get();
                        if (val == null) {
                            val = "";
                        }
                        logger.info("[cxf] {}:{} ", string, val.toString());
                    }
                }
                // One map per message is passed to each check in turn, so an earlier check can
                // leave values for a later one.
                final Map<String, Object> maps = Maps.newHashMap();
                CfxInterceptor cxfInterceptor = null;
                for (final Class<? extends Interceptor> authClazz : authInterceptors) {
                    try {
                        // Every class in @Before must extend CfxInterceptor and have a no-argument
                        // constructor, since it is created reflectively and cast to that type. The
                        // cached instance is reused across messages.
                        cxfInterceptor = getInstance((Class<CfxInterceptor>) authClazz);
                        cxfInterceptor.intercept(method, obj, maps);
                    } catch (final BaseException e) {
                        throw e;
                    }
                }

                // 保留所有的参数
                final List list = objects == null ? Lists.newArrayList() : Lists.newArrayList(objects);
                message.setContent(List.class, list);
            }

        }
    }

    private <T> T getInstance(final Class<T> t) {
        // The instance is created on first use for a class and reused afterwards.
        Object object = maps.get(t);
        if (object == null) {
            object = Reflect.on(t).create().get();
            maps.put(t, object);
        }
        return (T) object;
    }
}
