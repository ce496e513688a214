/*
 * Renders a configured view by asking the global render factory for a render bound to this
 * request.
 */
package com.jfinal.ext.inteceptor.log;

import com.jfinal.render.RenderManager;

class DefaultExceptionRender extends ExceptionRender {

	public DefaultExceptionRender(String view) {
		this.view = view;
	}

	@Override
	public void render() {
		RenderManager.me().getRenderFactory().getRender(view).setContext(request, response).render();
	}

}
