/*
 * Times everything after this handler in the JFinal handler chain and logs the elapsed
 * milliseconds at debug level.
 */
package com.jfinal.ext.handler;

import com.jfinal.handler.Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 页面渲染用时
 *
 */
public class RenderingTimeHandler extends Handler {

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	@Override
	public void handle(String target, HttpServletRequest request,
			HttpServletResponse response, boolean[] isHandled) {
		long start = System.currentTimeMillis();

		// The measured time covers the rest of the chain, including the action and rendering; an
		// exception thrown there skips the log line.
		next.handle(target, request, response, isHandled);

		long end = System.currentTimeMillis();
		logger.debug("rending time:{}ms", end - start);
	}
}
