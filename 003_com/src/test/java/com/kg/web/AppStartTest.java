/*
 * Smoke tests against the running app: the index page, the /rest endpoint as JSON or JSONP, and
 * error answers. FailingController always throws a MessageException, which RestInterceptor is
 * expected to answer as result false with the key's code and text.
 */
package com.kg.web;

import static org.junit.Assert.*;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.aop.Before;
import com.jfinal.ext.exception.MessageException;
import com.jfinal.ext.route.ControllerBind;
import com.kg.AppServer;
import com.kg.web.rest.RestInterceptor;

public class AppStartTest {

	/** Bound by AutoBindRoutes from the test class path. */
	@Before(RestInterceptor.class)
	@ControllerBind(controllerKey = "/rest/failing")
	public static class FailingController extends KgController {
		public void index() {
			// LOGINFO_NULL answers errcode 11900 with its text, as
			// messageExceptionAnswersItsCodeAndText checks.
			throw new MessageException(SignatureMck.LOGINFO_NULL);
		}
	}

	@Test
	public void indexPageRenders() throws Exception {
		String page = AppServer.get("/");
		assertTrue(page, page.contains("<h1>signature-web</h1>"));
		assertTrue(page, page.contains("href=\"/rest\""));
	}

	@Test
	public void restAnswersJsonAndJsonp() throws Exception {
		JSONObject json = JSON.parseObject(AppServer.get("/rest"));
		assertEquals(Boolean.TRUE, json.getBoolean("result"));
		// value must parse as a positive long.
		assertTrue(Long.parseLong(json.getString("value")) > 0);
		// hookback names the JSONP callback; cb_1 wraps the same JSON object as cb_1(...).
		String jsonp = AppServer.get("/rest?hookback=cb_1");
		assertTrue(jsonp, jsonp.matches("cb_1\\(\\{.*\"result\":true.*\\}\\)"));
		// A callback that is not a plain name gets plain JSON.
		assertTrue(AppServer.get("/rest?hookback=alert(1)").startsWith("{"));
	}

	@Test
	public void messageExceptionAnswersItsCodeAndText() throws Exception {
		JSONObject json = JSON.parseObject(AppServer.get("/rest/failing"));
		assertEquals(Boolean.FALSE, json.getBoolean("result"));
		assertEquals("11900", json.getString("errcode"));
		assertEquals("日志信息不能为空", json.getString("errmsg"));
	}
}
