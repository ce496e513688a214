package com.jfinal.ext.service;

/**
 * 代表一个管理类，比如RBAC功能中的 IRolesManager 等
 */
public interface IManager extends IEnhance {

}
