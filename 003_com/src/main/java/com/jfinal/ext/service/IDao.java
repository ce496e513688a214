package com.jfinal.ext.service;

/**
 * model 类中 可以当作 dao操作的接口
 */
public interface IDao extends IEnhance {

}
