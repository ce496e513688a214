/*
 * Holds one web service registration: the address key, the service interface class, the
 * implementing object, and a list of inbound interceptors that callers fill through chained
 * addInInterceptor calls.
 */
package com.jfinal.ext.cxf;

import com.google.common.collect.Lists;

import java.util.List;

import org.apache.cxf.interceptor.Interceptor;

/**
 * 一个web服务：地址key、服务接口、实现对象和输入拦截器
 */
public class ServiceMeta {
    private final String key;
    private final Class<?> serviceClass;
    private final Object service;
    private final List<Interceptor<?>> inInterceptors = Lists.newArrayList();

    public ServiceMeta(final String key, final Class<?> serviceClass, final Object service) {
        this.key = key;
        this.serviceClass = serviceClass;
        this.service = service;
    }

    public ServiceMeta addInInterceptor(final Interceptor<?> interceptor) {
        inInterceptors.add(interceptor);
        return this;
    }

    public String getKey() {
        return key;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public Object getService() {
        return service;
    }

    /**
     * Returns the live list, so changes made through it reach this registration directly.
     */
    public List<Interceptor<?>> getInInterceptors() {
        return inInterceptors;
    }
}
