/*
 * Renders a Beetl view through FwWebRender after setting the response content type. The type
 * defaults to HTML in the encoding returned by getEncoding unless cType has been set.
 */
package com.jfinal.ext.beetl;

import com.jfinal.render.Render;
import com.jfinal.render.RenderException;

import org.beetl.core.GroupTemplate;
import org.beetl.core.exception.BeetlException;
import org.beetl.ext.jfinal.BeetlRenderFactory;

/**
 * Beetl
 */

public class FwBeetlRender extends Render {
	GroupTemplate gt = null;

	private final static transient String encoding = getEncoding();
	private final static transient String contentType = "text/html; charset=" + encoding;
	private String cType;

	public FwBeetlRender(GroupTemplate gt, String view) {
		super();
		this.gt = gt;
		this.view = view;
	}

	public FwBeetlRender(String view) {
		super();
		// Uses the template held statically by BeetlRenderFactory, which FwBeetlRenderFactory
		// replaces when it is constructed.
		this.gt = BeetlRenderFactory.groupTemplate;
		this.view = view;
	}

	public String getcType() {
		return cType;
	}
	
	public void setcType(String cType) {
		this.cType = cType;
	}

	@Override
	public void render() {
		try {
			response.setContentType(cType==null?contentType:cType);
			// A new FwWebRender is made for each render call; only the GroupTemplate is reused
			// across calls.
			FwWebRender webRender = new FwWebRender(gt);
			webRender.render(view, request, response);
		} catch (BeetlException e) {
			throw new RenderException(e);
		}
	}

}
