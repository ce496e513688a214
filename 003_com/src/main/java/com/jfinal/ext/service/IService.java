package com.jfinal.ext.service;

/**
 * 代表是对Service服务的扩展
 */
public interface IService extends IEnhance {

}
