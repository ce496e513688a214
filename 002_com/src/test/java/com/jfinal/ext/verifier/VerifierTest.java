/*
 * Runs the parameter verifier, configured as Verifier, in front of VerifyController, whose actions
 * only answer ok and are each guarded by verifier annotations. Each test sends passing and failing
 * requests, mostly with the ajax header. A passing request expects "200 ok", and a refusal is
 * expected as a JSON msg that assertFailed recognises. The last test covers refusals rendered as a
 * view, as text, as JSONP and with extra keys.
 */
package com.jfinal.ext.verifier;

import static org.junit.Assert.*;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jfinal.aop.Before;
import com.jfinal.captcha.CaptchaManager;
import com.jfinal.core.Controller;
import com.jfinal.ext.TestServer;
import com.jfinal.ext.model.fixture.Fixtures;
import com.jfinal.ext.verifier.anno.*;
import com.jfinal.ext.verifier.common.Consts;
import com.jfinal.ext.verifier.exception.VerifyErrorException;
import com.jfinal.ext.verifier.validator.IValidator;
import com.jfinal.plugin.activerecord.Db;

public class VerifierTest {

	/** The verifier as an application configures it. */
	public static class Verifier extends ParaAnnoValidator {
		public Verifier() {
			// /verify/ajax answers refusals as JSON even without the ajax header, as requestKind
			// checks.
			addActionRenderJson("/verify/ajax");
			// Every refusal from /verify/keys also carries msgId 5 next to msg.
			addDefaultRenderKeys("/verify/keys", Collections.<String, Object>singletonMap("msgId", 5));
		}
	}

	public static class Checks {
		public boolean isEven(String n) {
			// n=4 passes and n=3 fails; text that is not a number makes parseInt throw.
			return Integer.parseInt(n) % 2 == 0;
		}
	}

	public static class CodeValidator implements IValidator {
		private Controller c;
		public void receiveController(Controller c) { this.c = c; }
		public void verify() {
			// The exception's first argument becomes the JSON key, which gives {"code":"code is
			// wrong"}.
			if (!"abc".equals(c.getPara("code"))) throw new VerifyErrorException("code", "code is wrong");
		}
	}

	/** Has no no-argument constructor, so it cannot be made. */
	public static class UnmadeValidator extends CodeValidator {
		public UnmadeValidator(String code) { }
	}

	@Before(Verifier.class)
	public static class VerifyController extends Controller {
		private void ok() { renderText("ok"); }
		/**
		 * A lone space counts as missing for a, and AllNotNull refuses the empty b.
		 */
		@NotNull("a") @AllNotNull public void required() { ok(); }
		/**
		 * age 9 passes and 10 fails; name abc passes and abcde fails.
		 */
		@Length(value = "name", min = 2, max = 4) @Range(value = "age", min = 1, max = 9) public void ranges() { ok(); }
		@Email("mail") @Phone("tel") @Pattern(value = "code", pattern = "[A-Z]{3}") @CardNo("id") @Date(value = "day", gt = "2020-01-01")
		public void formats() { ok(); }
		/**
		 * Prefix and Suffix match regardless of case (abc passes Ab, xYZ passes Yz); max must be
		 * greater than min.
		 */
		@Contains(value = "c", str = "mid") @Prefix(value = "p", str = "Ab") @Suffix(value = "s", str = "Yz")
		@OtherParam(value = "max", parmas = "min", exp = Consts.Expression.GT) @SafeHtml("html")
		public void content() { ok(); }
		@Ajax public void ajax() { ok(); }
		@PC public void pc() { ok(); }
		@GET public void get() { ok(); }
		@POST public void post() { ok(); }
		/**
		 * X-App must equal demo, while X-Trace only has to be present.
		 */
		@Header({ "X-App=demo", "X-Trace" }) public void header() { ok(); }
		@IPSegment(ips = "10.0.0.1~10.0.0.9") public void ip() { ok(); }
		/**
		 * "tiny" (4 bytes) passes, 19 bytes exceeds the 10-byte limit, and a .csv name fails the
		 * suffix.
		 */
		@File(value = "f", suffix = ".txt", maxSize = 10) public void upload() { ok(); }
		/**
		 * The png bytes named a.png pass, while text named a.txt is refused as an illegal type.
		 */
		@File(value = "f", mineTypeFormat = Consts.MineType.PNG) public void image() { ok(); }
		/**
		 * The value is compared against the cached captcha named by the _jfinal_captcha cookie,
		 * ignoring case, so ABCD accepts abcd.
		 */
		@Captcha("cap") public void captcha() { ok(); }
		/**
		 * Renders the token that CreateToken placed in the _jfinal_token attribute; submit accepts
		 * it once and refuses its reuse.
		 */
		@CreateToken public void token() { renderText((String) getAttr("_jfinal_token")); }
		@Token public void submit() { ok(); }
		public void login() { setSessionAttr("role", "admin"); ok(); }
		/**
		 * The session's role must equal the role parameter, so this fails until login has set it.
		 */
		@Session(value = "role", sessionName = "role") public void session() { ok(); }
		@Cookie(value = "uid", cookieName = "uid") public void cookie() { ok(); }
		/**
		 * Passes only when the query finds a row for the given title.
		 */
		@SQL(value = "select id from blog_post where title = ?", sqlParam = "title") public void sql() { ok(); }
		@Method(clzss = Checks.class, methodName = "isEven", methodParam = "n") @Validator(CodeValidator.class) public void custom() { ok(); }
		/**
		 * Builds Length(min 3, max 5) for name: abcd passes, while ab and abcdef fail.
		 */
		@Annos(value = "name", annos = Length.class, annoParams = { "Length.min=3", "Length.max=5" }) public void annos() { ok(); }
		/**
		 * UnmadeValidator cannot be created without an argument, so this action answers 500.
		 */
		@Validator(UnmadeValidator.class) public void unmade() { ok(); }
		@NotNull("a") @ValidRender("/invalid.txt") public void text() { ok(); }
		/**
		 * Both repeated Prefix checks run, so b=xb fails the y prefix.
		 */
		@Prefix(value = "a", str = "x") @Prefix(value = "b", str = "y") public void repeated() { ok(); }
		@NotNull("a") @ValidRender("/invalid.html") public void view() { ok(); }
		/**
		 * The custom msg is wrapped in the function named by the callback parameter, e.g.
		 * cb({...}).
		 */
		@NotNull(value = "a", msg = "a is needed") @ValidRender(jsonP = "callback") public void jsonp() { ok(); }
		@NotNull("a") public void keys() { ok(); }
	}

	static final String AJAX = "X-Requested-With: XMLHttpRequest";
	/** A refused value is answered with the annotation's message as JSON. */
	static void assertFailed(String answer) {
		// Expects status 200 with a single non-empty msg key.
		assertTrue(answer, answer.matches("200 \\{\"msg\":\"[^\"]+\"\\}"));
	}

	static String ajax(String path) throws Exception {
		return TestServer.get("/verify/" + path, AJAX);
	}

	@BeforeClass
	public static void start() throws Exception {
		Fixtures.start();
		TestServer.start();
	}

	@Test
	public void required() throws Exception {
		assertEquals("200 ok", ajax("required?a=1&b=2"));
		assertFailed(ajax("required?a=%20"));
		assertFailed(ajax("required?a=1&b="));
	}

	@Test
	public void lengthAndNumericRanges() throws Exception {
		assertEquals("200 ok", ajax("ranges?name=abc&age=9"));
		assertFailed(ajax("ranges?name=abcde&age=9"));
		assertFailed(ajax("ranges?name=abc&age=10"));
	}

	@Test
	public void patternsAndFormats() throws Exception {
		String good = "mail=a.b@example.com&tel=13812345678&code=ABC&id=11010519491231002X&day=2021-05-05";
		assertEquals("200 ok", ajax("formats?" + good));
		assertFailed(ajax("formats?" + good.replace("a.b@example.com", "a.b@")));
		assertFailed(ajax("formats?" + good.replace("13812345678", "23812345678")));
		assertFailed(ajax("formats?" + good.replace("ABC", "AbC")));
		assertFailed(ajax("formats?" + good.replace("002X", "0021")));
		assertFailed(ajax("formats?" + good.replace("2021-05-05", "2019-12-31")));
	}

	@Test
	public void stringContent() throws Exception {
		String good = "c=amidb&p=abc&s=xYZ&max=10&min=9&html=plain";
		assertEquals("200 ok", ajax("content?" + good));
		assertFailed(ajax("content?" + good.replace("amidb", "ab")));
		assertFailed(ajax("content?" + good.replace("p=abc", "p=cab")));
		assertFailed(ajax("content?" + good.replace("s=xYZ", "s=Yzx")));
		assertFailed(ajax("content?" + good.replace("max=10", "max=8")));
		assertFailed(ajax("content?" + good.replace("plain", "%3Cb%3Ex%3C/b%3E")));
	}

	@Test
	public void requestKind() throws Exception {
		assertEquals("200 ok", ajax("ajax"));
		assertFailed(TestServer.get("/verify/ajax"));
		// A desktop User-Agent passes, and a Mobile Android one is refused.
		assertEquals("200 ok", TestServer.get("/verify/pc", AJAX, "User-Agent: Mozilla/5.0 (X11; Linux x86_64)"));
		assertFailed(TestServer.get("/verify/pc", AJAX, "User-Agent: Mozilla/5.0 (Linux; Android 13) Mobile"));
		assertEquals("200 ok", ajax("get"));
		assertFailed(TestServer.post("/verify/get", "x=1", AJAX));
		assertEquals("200 ok", TestServer.post("/verify/post", "x=1", AJAX));
		assertFailed(ajax("post"));
		assertEquals("200 ok", TestServer.get("/verify/header", AJAX, "X-App: demo", "X-Trace: 1"));
		assertFailed(TestServer.get("/verify/header", AJAX, "X-App: demo"));
		assertEquals("200 ok", TestServer.get("/verify/ip", AJAX, "X-Forwarded-For: 10.0.0.5"));
		assertFailed(TestServer.get("/verify/ip", AJAX, "X-Forwarded-For: 10.0.1.5"));
	}

	static String upload(String path, String fileName, byte[] data) throws Exception {
		return TestServer.upload("/verify/" + path, "f", fileName, data, AJAX);
	}

	@Test
	public void uploadSizeSuffixAndType() throws Exception {
		assertEquals("200 ok", upload("upload", "a.txt", "tiny".getBytes()));
		assertEquals("200 {\"msg\":\"上传的文件大小不能超过10.00B！\"}", upload("upload", "a.txt", "more than ten bytes".getBytes()));
		assertEquals("200 {\"msg\":\"上传的文件格式必须为：.txt！\"}", upload("upload", "a.csv", "tiny".getBytes()));
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R' };
		assertEquals("200 ok", upload("image", "a.png", png));
		assertEquals("200 {\"msg\":\"上传的文件类型非法！\"}", upload("image", "a.txt", "tiny".getBytes()));
	}

	@Test
	public void captchaTokenSessionAndCookie() throws Exception {
		// Seeds the captcha cache under key k1 so that the cookie below can name it.
		CaptchaManager.me().getCaptchaCache().put(new com.jfinal.captcha.Captcha("k1", "ABCD"));
		assertFailed(ajax("captcha?cap=WXYZ"));
		assertEquals("200 ok", TestServer.get("/verify/captcha?cap=abcd", AJAX, "Cookie: _jfinal_captcha=k1"));

		assertEquals("200 ok", TestServer.get("/verify/cookie?uid=7", AJAX, "Cookie: uid=7"));
		assertFailed(TestServer.get("/verify/cookie?uid=8", AJAX, "Cookie: uid=7"));

		// The token and session steps run with a JDK default CookieManager, which is removed in
		// finally so later tests start without it.
		CookieHandler.setDefault(new CookieManager());
		try {
			String token = TestServer.get("/verify/token").substring(4);
			assertEquals("200 ok", ajax("submit?_jfinal_token=" + token));
			assertFailed(ajax("submit?_jfinal_token=" + token));

			assertFailed(ajax("session?role=admin"));
			TestServer.get("/verify/login");
			assertEquals("200 ok", ajax("session?role=admin"));
			assertFailed(ajax("session?role=guest"));
		} finally {
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void sqlOnMariaDb() throws Exception {
		// nanoTime makes the title unique, so the missing- variant cannot match an earlier row.
		String title = "verify-" + System.nanoTime();
		Db.update("insert into blog_post (title) values (?)", title);
		assertEquals("200 ok", ajax("sql?title=" + title));
		assertFailed(ajax("sql?title=missing-" + title));
	}

	@Test
	public void methodAndValidatorClass() throws Exception {
		assertEquals("200 ok", ajax("custom?n=4&code=abc"));
		assertFailed(ajax("custom?n=3&code=abc"));
		assertEquals("200 {\"code\":\"code is wrong\"}", ajax("custom?n=4&code=xyz"));
		assertTrue(ajax("unmade").startsWith("500 "));
	}

	@Test
	public void annosBuildsAnnotationsFromParams() throws Exception {
		assertEquals("200 ok", ajax("annos?name=abcd"));
		assertFailed(ajax("annos?name=ab"));
		assertFailed(ajax("annos?name=abcdef"));
	}

	@Test
	public void repeatedAnnotation() throws Exception {
		assertEquals("200 ok", ajax("repeated?a=xa&b=yb"));
		assertFailed(ajax("repeated?a=xa&b=xb"));
	}

	@Test
	public void answersAsViewJsonpAndWithDefaultKeys() throws Exception {
		assertEquals("200 ok", TestServer.get("/verify/view?a=1"));
		// view and text render the same refusal text with the empty a echoed.
		assertEquals("200 invalid: 参数必填或参数格式错误！ a=", TestServer.get("/verify/view?a=").trim());
		assertEquals("200 invalid: 参数必填或参数格式错误！ a=", TestServer.get("/verify/text?a=").trim());
		assertEquals("200 cb({\"msg\":\"a is needed\"})", ajax("jsonp?a=&callback=cb"));
		assertEquals(new org.json.JSONObject("{\"msgId\":5,\"msg\":\"参数必填或参数格式错误！\"}").similar(new org.json.JSONObject(ajax("keys?a=").substring(4))), true);
	}
}
