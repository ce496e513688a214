/*
 * Integration tests for framework extensions, run against the web app that AppServer starts once
 * and shares across tests (its routes, configuration and caches). The @BeforeClass step must run
 * first: it starts the server and installs Users as the security manager, which the Authz
 * interceptor on AuthzController consults on each request. The nested classes are fixtures the app
 * picks up: a feature started from XML, controllers bound by @ControllerBind, and two Greeting
 * services told apart by @Nameable. Other tests call framework helpers directly, such as the
 * validator XML handler, MessageHelper and ServiceFactory.
 */
package com.jfinal.ext;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.aop.Before;
import com.jfinal.core.Nameable;
import com.jfinal.ext.authz.Authz;
import com.jfinal.ext.authz.AuthzContext;
import com.jfinal.ext.authz.AuthzHandler;
import com.jfinal.ext.authz.AuthzHelper;
import com.jfinal.ext.authz.AuthzManager;
import com.jfinal.ext.authz.Subject;
import com.jfinal.ext.authz.UnauthenticatedException;
import com.jfinal.ext.authz.annotation.ClearAuthz;
import com.jfinal.ext.authz.annotation.RequiresAuthentication;
import com.jfinal.ext.authz.annotation.RequiresPermissions;
import com.jfinal.ext.autovalidator.options.ParamOption;
import com.jfinal.ext.autovalidator.types.ParamType;
import com.jfinal.ext.autovalidator.xml.ParamConfig;
import com.jfinal.ext.autovalidator.xml.ParamConfigSet;
import com.jfinal.ext.autovalidator.xml.handler.AutoValidatorConfigXMLHandler;
import com.jfinal.ext.controller.BaseController;
import com.jfinal.ext.exception.MessageException;
import com.jfinal.ext.interceptor.RestfulInterceptor;
import com.jfinal.ext.route.ControllerBind;
import com.jfinal.ext.service.IService;
import com.jfinal.ext.service.ServiceFactory;
import com.jfinal.feature.ConfigurableFeature;
import com.jfinal.feature.message.MessageHelper;
import com.jfinal.plugin.ehcache.CacheKit;
import com.kg.AppServer;

public class FrameworkFeaturesTest {

	/** Loaded from src/test/sql/feature.xml before the app starts (AppServer); puts AuthzHandler in the chain. */
	@Nameable("test")
	public static class TestFeature extends ConfigurableFeature {
		/**
		 * Static so that, once the app has started, the test can read the value start saw;
		 * featureFromXmlIsLoadedAndStarted expects hello feature.
		 */
		public static String started;
		public boolean start() {
			started = get("greeting");
			addHandler(new AuthzHandler());
			return true;
		}
	}

	public static class NotLoaded extends ConfigurableFeature {
		public boolean start() { throw new IllegalStateException("disabled"); }
	}

	/** Users come from the "user" parameter; only admin may reach permission-checked actions. */
	public static class Users implements AuthzManager {
		/**
		 * Every login is refused with message key sys.varNofind and the user name as its argument,
		 * which loginRefusalFillsTheMessageArguments reads back as [bob] inside the message.
		 */
		public Subject login(String username, String password) { throw new UnauthenticatedException("sys.varNofind", username); }
		public void logout(Subject subject) { }
		public Subject buildSubject() {
			final String user = AuthzContext.getRequest().getParameter("user");
			return user == null ? null : new Subject() {
				public Object getPrincipal() { return user; }
			};
		}
		/**
		 * Ignores actionKey: only user=admin passes, so user=bob is authenticated yet refused with
		 * 403 on admin.
		 */
		public boolean isPermitted(String actionKey) {
			return "admin".equals(AuthzContext.getRequest().getParameter("user"));
		}
	}

	@Before(Authz.class)
	@ControllerBind(controllerKey = "/fwauthz")
	public static class AuthzController extends BaseController {
		@RequiresAuthentication public void secret() { renderText("secret"); }
		@RequiresAuthentication @RequiresPermissions public void admin() { renderText("admin"); }
		@ClearAuthz @RequiresAuthentication public void open() { renderText("open"); }
	}

	@ControllerBind(controllerKey = "/fwmisc")
	public static class MiscController extends BaseController {
		/**
		 * RestfulInterceptor turns the thrown MessageException into a JSON body holding the key's
		 * code and text, 512 for sys.paramerror.
		 */
		@Before(RestfulInterceptor.class)
		public void fail() { throw new MessageException("sys.paramerror"); }
		/**
		 * Renders a test template that reads config, cache entries and a named fragment;
		 * templateUsesConfCacheCacheTagAndXajaFragment checks its output.
		 */
		public void cache() { render("/../../test/sql/cache.html"); }
	}

	public interface Greeting extends IService {
		String greet();
	}

	@Nameable("en")
	public static class English implements Greeting {
		public String greet() { return "hello"; }
	}

	@Nameable("zh")
	public static class Chinese implements Greeting {
		public String greet() { return "ni hao"; }
	}

	@BeforeClass
	public static void start() throws Exception {
		AppServer.start();
		com.jfinal.ext.conf.ConfKit.put("project.authz.unauthorizedUrl", "");
		// The behavior that authzRedirectsRunsOrRefuses expects comes from the Users manager
		// installed here.
		AuthzHelper.setSecurityManager(new Users());
	}

	static HttpURLConnection open(String path) throws Exception {
		// Redirects are not followed, so the 302 and its Location header stay readable;
		// AppServer.start only returns the base URL once the server runs.
		HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + path).openConnection();
		c.setInstanceFollowRedirects(false);
		return c;
	}

	@Test
	public void featureFromXmlIsLoadedAndStarted() {
		assertEquals("hello feature", TestFeature.started);
		assertNotNull(com.jfinal.core.Features.me().getFeatureMap().get("test"));
	}

	@Test
	public void authzRedirectsRunsOrRefuses() throws Exception {
		// Without user, buildSubject returns null, giving a 302 whose Location ends in /login. bob
		// is authenticated (secret works) but not permitted (403 on admin); admin passes both;
		// open needs no user.
		HttpURLConnection anonymous = open("/fwauthz/secret");
		assertEquals(302, anonymous.getResponseCode());
		assertTrue(anonymous.getHeaderField("Location").endsWith("/login"));
		assertEquals("secret", AppServer.get("/fwauthz/secret?user=bob"));
		assertEquals(403, open("/fwauthz/admin?user=bob").getResponseCode());
		assertEquals("admin", AppServer.get("/fwauthz/admin?user=admin"));
		assertEquals("open", AppServer.get("/fwauthz/open"));
	}

	@Test
	public void loginRefusalFillsTheMessageArguments() {
		try {
			// Users.login always throws, so fail() is reached only if login returns; the message
			// fills the key's text with the argument list [bob].
			AuthzHelper.login("bob", "x");
			fail();
		} catch (UnauthenticatedException e) {
			assertEquals("[bob]变量名不存在", e.getMessage());
		}
		// a key with no message answers the missing-name message
		assertEquals("514 [no.such.key]变量名不存在", MessageHelper.getMessage("no.such.key").getCode() + " " + MessageHelper.getMessage("no.such.key").getMsg());
	}

	@Test
	public void pageActionRendersOnlyInsideTheViewFolder() throws Exception {
		// This page key is answered 404, so the page action renders nothing for it.
		assertEquals(404, open("/page/-WEB-INF-views-page").getResponseCode());
	}

	@Test
	public void restfulInterceptorAnswersMessageExceptionAsJson() throws Exception {
		JSONObject json = JSON.parseObject(AppServer.get("/fwmisc/fail"));
		assertEquals("512", json.getString("code"));
		assertEquals("参数错误", json.getString("msg"));
	}

	@Test
	public void serviceFactoryReturnsTheNamedImplementation() {
		// ServiceFactory picks the Greeting implementation whose @Nameable name matches the second
		// argument: zh gives Chinese and en gives English.
		assertEquals("ni hao", ServiceFactory.<Greeting>use(Greeting.class, "zh").greet());
		assertEquals("hello", ServiceFactory.<Greeting>use(Greeting.class, "en").greet());
	}

	@Test
	public void validatorConfigParsesIntoConfigSets() throws Exception {
		// age has no msg element, so its error message defaults to its name followed by 参数不正确。.
		// mail has msg and regex but no type or optional, and only those fields are checked.
		String xml = "<kinggrid><config resid=\"user.save\"><param><name>age</name><type>int</type><optional>required</optional>"
				+ "<range><value>1</value><value>2</value></range></param><param><name>mail</name><msg>bad mail</msg><regex>.+@.+</regex></param></config></kinggrid>";
		AutoValidatorConfigXMLHandler handler = new AutoValidatorConfigXMLHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		// getResult groups params by the config's resid, and getParamConfigs keeps document order,
		// so index 0 is age and index 1 is mail.
		ParamConfigSet set = handler.getResult().getParamConfigSet("user.save");
		ParamConfig age = set.getParamConfigs().get(0), mail = set.getParamConfigs().get(1);
		assertEquals(ParamType.INT, age.getType());
		assertEquals(ParamOption.REQUIRED, age.getOption());
		assertEquals(Arrays.asList("1", "2"), age.getRangeValues());
		assertEquals("age参数不正确。", age.getErrMessage());
		assertEquals("bad mail", mail.getErrMessage());
		assertEquals(".+@.+", mail.getRegx());
	}

	@Test
	public void templateUsesConfCacheCacheTagAndXajaFragment() throws Exception {
		// Two entries in cache sectionData feed the template: fromFn under key m@k, and a list
		// rendered as index:item pairs, 0:a;1:b;.
		CacheKit.put("sectionData", "m@k", "fromFn");
		CacheKit.put("sectionData", "list", Arrays.asList("a", "b"));
		// The expected output joins the configured name, the cached value, the list and the
		// fragment part, separated by |.
		assertEquals("signature-web|fromFn|0:a;1:b;|part 1.0", AppServer.get("/fwmisc/cache").trim());
		// xaja renders only the named fragment
		assertEquals("|part 1.0", AppServer.get("/fwmisc/cache?xaja=part").trim());
	}
}
