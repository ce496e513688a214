package com.jfinal.ext.service;

/**
 * 需要被增强的对象
 */
public interface IEnhance {

}
