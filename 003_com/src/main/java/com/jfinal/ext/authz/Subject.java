package com.jfinal.ext.authz;

/**
 * 权限规则
 */
public interface Subject {

	/**
	 * 当前授权对象
	 * 
	 * @return Object
	 */
	Object getPrincipal();
}
