/*
 * Publishes and manages JAX-WS endpoints through CXF, keeping each endpoint's factory bean in a
 * static map keyed by the service key. Subclasses implement registerService, which KGCXFSevlet
 * calls at startup. stopServices and resetAll then work from the stored factories.
 */
package com.jfinal.ext.cxf;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.frontend.ServerFactoryBean;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.interceptor.LoggingInInterceptor;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.message.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 初始化一下服务
 * 
 * 
 */
public abstract class ServiceConfig {

    public static final Logger logger = LoggerFactory.getLogger(ServiceConfig.class);

    final static Map<String, ServerFactoryBean> map = new ConcurrentHashMap<String, ServerFactoryBean>();

    public abstract void registerService();

    public static void registerServices(final ServiceMeta serviceMeta) {
        final JaxWsServerFactoryBean swrFactory = new JaxWsServerFactoryBean();
        swrFactory.setServiceClass(serviceMeta.getServiceClass());

        // Logging and DefaultInterceptor are always added first, ahead of the interceptors
        // supplied by the ServiceMeta.
        swrFactory.getInInterceptors().add(new LoggingInInterceptor());
        swrFactory.getInInterceptors().add(new DefaultInterceptor());
        final List<Interceptor<?>> interceptors = serviceMeta.getInInterceptors();
        for (final Interceptor<?> interceptor : interceptors) {
            swrFactory.getInInterceptors().add(interceptor);
        }

        // The key is stored without the leading slash, so key "user" is published at "/user" and
        // stored as "user".
        swrFactory.setAddress("/" + serviceMeta.getKey()); // 服务地址
        swrFactory.setServiceBean(serviceMeta.getService());

        final Server server = swrFactory.create();
        server.start();

        ServiceConfig.map.put(serviceMeta.getKey(), swrFactory);

    }

    public static void stopServices(final String address) {
        // The address must be a registered key; an unknown one makes get return null and the call
        // fails with a NullPointerException.
        ServiceConfig.map.get(address).getServer().stop();
    }

    public static void resetAll(final boolean auth) {
        for (final String address : ServiceConfig.map.keySet()) {
            // Each endpoint is stopped and rebuilt from its old factory's bean, class and
            // in-interceptors, then stored again under the same key.
            final ServerFactoryBean swrFactory = ServiceConfig.map.remove(address);
            swrFactory.getServer().stop();

            final ServerFactoryBean newSwrFactory = new JaxWsServerFactoryBean();
            newSwrFactory.setAddress("/" + address); // 服务地址
            newSwrFactory.setServiceBean(swrFactory.getServiceBean());
            newSwrFactory.setServiceClass(swrFactory.getServiceClass());
            // auth为false时不再执行注解的授权拦截
            for (final Interceptor<? extends Message> interceptor : swrFactory.getInInterceptors()) {
                // With auth false, every DefaultInterceptor is dropped, so @Before checks stop
                // running. Once dropped, they are absent from the stored factory, so a later
                // resetAll(true) does not bring them back.
                if (auth || !(interceptor instanceof DefaultInterceptor)) {
                    newSwrFactory.getInInterceptors().add(interceptor);
                }
            }

            newSwrFactory.create().start();

            ServiceConfig.map.put(address, newSwrFactory);

        }

    }

}
