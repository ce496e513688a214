/*
 * Extends Beetl's WebRender so that a non-blank xaja request parameter is appended to the view key
 * after "#". For example, "user/list.html" with xaja=grid becomes "user/list.html#grid".
 */
package com.jfinal.ext.beetl;

import com.jfinal.kit.StrKit;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.exception.BeetlException;
import org.beetl.ext.web.WebRender;

public class FwWebRender extends WebRender {

	public FwWebRender(GroupTemplate gt) {
		super(gt);
	}
	@Override
	public void render(String viewKey, HttpServletRequest request,HttpServletResponse response,Object... args) {
		String key = viewKey;
		String ajax = request.getParameter("xaja");
		if (StrKit.notBlank(ajax)) {
			key = key + "#" + ajax;
		}
		super.render(key, request, response, args);
	}

	protected void modifyTemplate(Template template, String key,HttpServletRequest request,HttpServletResponse response, Object... args) {
		// curBtl gets the key's directory part: "/user/list.html" gives "/user", and a key with no
		// slash gives an empty string.
		int index = key.lastIndexOf("/");
		if (index == -1)
			request.setAttribute("curBtl", "");
		else
			request.setAttribute("curBtl", key.substring(0, index));
	}

	/**
	 * IOExceptions raised while writing to the client are ignored, whereas Beetl exceptions are
	 * rethrown for FwBeetlRender to wrap.
	 */
	protected void handleClientError(IOException ex) {
		// nothing
	}

	protected void handleBeetlException(BeetlException ex) {
		throw ex;
	}
}
