package com.jfinal.ext.authz;

import com.jfinal.ext.service.IService;

/**
 * 授权管理器
 */
public interface AuthzManager extends IService {

	/**
	 * 根据用户登录帐号，以及密码。返回经过授权的Subject对象
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public Subject login(String username, String password)
			throws AuthorizationException;

	/**
	 * 取消之前的授权对象
	 * 
	 * @param subject
	 */
	public void logout(Subject subject);

	/**
	 * 用于构造Subject对象
	 * 
	 * @return
	 */
	public Subject buildSubject();

	/**
	 * 判读用户是否有权限
	 * 
	 * @param actionKey
	 * @return
	 */
	public boolean isPermitted(String actionKey);

}
