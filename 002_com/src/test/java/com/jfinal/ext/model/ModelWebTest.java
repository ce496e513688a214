/*
 * Starts the fixtures and a test server, then checks through real requests how getModelList builds
 * models from request parameters and how the Errors interceptor answers exceptions thrown by
 * ModelController actions. Ajax requests and exception types registered with
 * addResponseJsonExceptionList get a JSON answer. Other exceptions render the view mapped to their
 * class or to their code, or else the default view.
 */
package com.jfinal.ext.model;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import org.json.JSONArray;
import org.json.JSONObject;
import com.jfinal.aop.Before;
import com.jfinal.core.ActionException;
import com.jfinal.ext.TestServer;
import com.jfinal.ext.controller.Controller;
import com.jfinal.ext.inteceptor.log.ExceptionAndLogInterceptor;
import com.jfinal.ext.model.fixture.Blog;
import com.jfinal.ext.model.fixture.Fixtures;

public class ModelWebTest {

	/** An exception whose user text comes from an inherited getFormatMessage. */
	public static class Shown extends RuntimeException {
		private static final long serialVersionUID = 1L;
		/**
		 * With no message getMessage is null, so /model/shown answers "shown: null".
		 */
		public String getFormatMessage() { return "shown: " + getMessage(); }
	}

	public static class ShownChild extends Shown {
		private static final long serialVersionUID = 1L;
	}

	public static class CodedException extends ActionException {
		private static final long serialVersionUID = 1L;
		public CodedException(int code) { super(code, "coded"); }
	}

	public static class Errors extends ExceptionAndLogInterceptor {
		public Errors() {
			setDefault("/error.html");
			addMapping(IllegalStateException.class, "/state.html");
			addMapping(ActionException.class, "/action.html");
			// A plain ActionException(404) still gets action.html through its class mapping, while
			// its subclass CodedException(404) gets this not-found view, as the last test checks.
			setDefaultByCode(404, "/notfound.html");
			// Only the subclass is registered; shown() throws it and gets JSON even without an
			// ajax header.
			addResponseJsonExceptionList(ShownChild.class);
		}
	}

	@Before(Errors.class)
	public static class ModelController extends Controller {
		public void list() {
			renderJson(getModelList(Blog.class));
		}
		public void state() {
			throw new IllegalStateException("bad \"state\"");
		}
		public void shown() {
			throw new ShownChild();
		}
		public void coded() {
			throw new CodedException(404);
		}
		public void action() {
			throw new ActionException(404, "plain");
		}
		public void number() {
			Integer.parseInt("x");
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Fixtures.start();
		TestServer.start();
	}

	@Test
	public void getModelListBuildsOneModelPerRepeatedValue() throws Exception {
		String answer = TestServer.post("/model/list", "blog.title=a&blog.title=b&blog.hits=5");
		// substring(4) drops the leading "200 " status text. Two blog.title values give two
		// models, and the single hits value lands on the second one as well.
		JSONArray list = new JSONArray(answer.substring(4));
		assertEquals(2, list.length());
		assertEquals("b", list.getJSONObject(1).getString("title"));
		assertEquals(5, list.getJSONObject(1).getInt("hits"));
		// An unknown attribute name makes list() fail, so the default error view answers instead
		// of a JSON list.
		assertEquals("200 error: 系统繁忙,请稍后再试", TestServer.post("/model/list", "blog.nope=1").trim());
	}

	@Test
	public void exceptionsAnswerJsonForAjaxAndViewsOtherwise() throws Exception {
		JSONObject ajax = new JSONObject(TestServer.get("/model/state", "X-Requested-With: XMLHttpRequest").substring(4));
		assertFalse(ajax.getBoolean("ok"));
		assertEquals("系统繁忙,请稍后再试", ajax.getString("message"));

		// Without the ajax header the mapped state view renders and shows the Referer that was
		// sent.
		String view = TestServer.get("/model/state", "Referer: /from");
		assertEquals("200 state: 系统繁忙,请稍后再试 back: /from", view.trim());
		// parseInt("x") throws NumberFormatException, which matches none of the mappings above;
		// the answer still names the number-format problem.
		assertTrue(TestServer.get("/model/number").contains("数值格式非法"));

		JSONObject shown = new JSONObject(TestServer.get("/model/shown").substring(4));
		assertEquals("shown: null", shown.getString("msg"));
		assertFalse(shown.getBoolean("ok"));
	}

	@Test
	public void actionExceptionCodeViewOnlyForSuperclassMatch() throws Exception {
		assertTrue(TestServer.get("/model/coded").contains("not found: 页面或链接没有找到"));
		assertTrue(TestServer.get("/model/action").contains("action: 页面或链接没有找到"));
		assertTrue(TestServer.get("/model/coded").contains("not found:"));
	}
}
