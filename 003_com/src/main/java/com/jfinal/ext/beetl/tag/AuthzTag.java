/*
 * Template tag that renders its body only when the security manager permits the value of its url
 * attribute.
 */
package com.jfinal.ext.beetl.tag;

import com.jfinal.ext.authz.AuthzHelper;

public class AuthzTag extends BaseTag {
    public void render() {
        String url = String.valueOf(getAttributeValue("url"));
        if (AuthzHelper.getSecurityManager().isPermitted(url)) {
            doBodyRender();
        }
    }
}
