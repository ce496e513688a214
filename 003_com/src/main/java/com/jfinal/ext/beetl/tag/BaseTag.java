/*
 * Base for template tags. It reads the servlet request from the template context's "request"
 * global. Its iterator helper binds each element of a collection, each entry of a map, or a single
 * value, and renders the tag body once for each binding.
 */
package com.jfinal.ext.beetl.tag;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.beetl.core.GeneralVarTagBinding;

public abstract class BaseTag extends GeneralVarTagBinding {
    public ServletRequest getRequest() {
        HttpServletRequest request = (HttpServletRequest) ctx.getGlobal("request");
        return request;
    }

    public <T> T getAttr(String key) {
        // The value is a request parameter, so at runtime it is always a String or null, whatever
        // T the caller infers.
        return (T) getRequest().getParameter(key);
    }

    /**
     * Collection elements are bound with their zero-based position. Map entries are bound with
     * key, value and position, in key-set order. Anything else, null included, is bound alone and
     * rendered once.
     */
    protected void iterator(Object object) {
        if (object instanceof Collection) {
            Collection<?> c = ((Collection) object);
            int x = 0;
            for (Object obj : c) {
                binds(obj, x);
                this.doBodyRender();
                x++;
            }
            return;
        }
        if (object instanceof Map) {
            Map<?, ?> c = ((Map) object);
            Set<?> set = c.keySet();
            int x = 0;
            for (Object vkey : set) {
                binds(vkey, c.get(vkey), x);
                doBodyRender();
                x++;
            }
            return;
        }
        binds(object);
        doBodyRender();
    }
}
