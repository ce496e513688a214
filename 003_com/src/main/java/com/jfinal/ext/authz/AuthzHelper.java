/*
 * Static facade over the configured AuthzManager and the redirect URLs read from ConfKit, which
 * default to "/login" and "/forbidden".
 */
package com.jfinal.ext.authz;

import com.jfinal.ext.conf.ConfKit;

public class AuthzHelper {

    private static String loginUrl = ConfKit.get("project.authz.loginUrl", "/login");
    private static String unauthorizedUrl = ConfKit.get("project.authz.unauthorizedUrl",
            "/forbidden");
    private static String SAVED_REQUEST_KEY = "authzSavedRequest";
    /**
     * 授权管理器
     */
    private static AuthzManager authzManager;

    public static AuthzManager getSecurityManager() {
        return authzManager;
    }

    public static Subject login(String username, String password) {
        return authzManager.login(username, password);
    }

    public static void setSecurityManager(AuthzManager securityManager) {
        authzManager = securityManager;
    }

    /**
     * The first call on a thread asks the manager to build a Subject and caches it in
     * AuthzContext, and later calls reuse it. A null result is not bound, so it is rebuilt on each
     * call. setSecurityManager must have been called first.
     */
    public static Subject getSubject() {
        Subject subject = null;
        if (AuthzContext.containsSubject()) {
            subject = AuthzContext.getSubject();
        } else {

            subject = authzManager.buildSubject();
            // 保存到本地
            AuthzContext.bind(subject);
        }
        return subject;
    }

    public static String getLoginUrl() {
        return loginUrl;
    }

    public static final String getSavedRequestKey() {
        return SAVED_REQUEST_KEY;
    }

    public static String getUnauthorizedUrl() {
        return unauthorizedUrl;
    }
}
