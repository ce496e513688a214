package com.jfinal.ext.cxf;

/**
 * 打个标记
 * 
 */
public interface CxfWebService {

}
