/*
 * End-to-end tests of the key, sign and signature REST endpoints of the app from AppServer, which
 * fetches key data, passwords, time stamps and logs from the signature server that AppServer also
 * starts. post sends its arguments as name=value lines in a text/plain body and parses the JSON
 * answer. Tests share that server's state: verifyAndModifyPassword changes the second key's
 * password, and saveLogAppendsEntries adds to the log list the server keeps.
 * timeStampFromServerOrLocalWhenItIsDown repoints the server URL and must restore it in finally,
 * or later tests would reach a dead port.
 */
package com.kg.web.rest;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kg.AppServer;
import com.kg.core.seal.SignatureUtils;

public class KeySignTest {

	/**
	 * Sent as signsn in sign requests and also passed to calHTML2SignData and
	 * com.kg.core.Base64.of, so the test and the server use the same value.
	 */
	static final String SIGNSN = "=/+9876543210zyxwvutsrqponmlkjihgfedcbaZYXWVUTSRQPONMLKJIHGFEDCBA";

	@BeforeClass
	public static void start() throws Exception {
		AppServer.start();
	}

	static JSONObject post(String path, String... lines) throws Exception {
		// Each argument becomes one line, and the body ends with a newline after the last one.
		return JSON.parseObject(AppServer.post(path, "text/plain", String.join("\n", lines) + "\n"));
	}

	@Test
	public void loadReturnsUserAndSealsWithImages() throws Exception {
		JSONObject json = post("/rest/key/load", "usercode=zhangsan", "keysn=T001");
		assertTrue(json.getBoolean("result"));
		assertEquals("Zhang San", json.getString("username"));
		assertEquals("Example Org", json.getString("orgname"));
		JSONArray seals = json.getJSONArray("seals");
		// Each of the two seals carries a PNG image, Base64-encoded in imgdata, that ImageIO must
		// be able to decode.
		assertEquals(2, seals.size());
		for (int i = 0; i < 2; i++) {
			JSONObject seal = seals.getJSONObject(i);
			assertEquals(".png", seal.getString("imgext"));
			assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(seal.getString("imgdata")))));
		}
		assertEquals("2025-06-30", seals.getJSONObject(1).getString("endata"));
		// An unknown key serial gives result false and an errmsg naming that serial.
		JSONObject unknown = post("/rest/key/load", "usercode=zhangsan", "keysn=T404");
		assertFalse(unknown.getBoolean("result"));
		assertEquals("key T404 is unknown", unknown.getString("errmsg"));
	}

	@Test
	public void verifyAndModifyPassword() throws Exception {
		assertTrue(post("/rest/key/verify", "keysn=T001", "usercode=zhangsan", "password=123456").getBoolean("result"));
		JSONObject wrong = post("/rest/key/verify", "keysn=T001", "usercode=zhangsan", "password=bad");
		assertFalse(wrong.getBoolean("result"));
		assertEquals("password is wrong", wrong.getString("errcode"));

		// A wrong old password is refused and leaves the password unchanged; the correct one then
		// replaces it, after which only the new password verifies.
		assertFalse(post("/rest/key/modifyPwd", "keysn=T002", "usercode=lisi", "oldPwd=bad", "newPwd=n3w").getBoolean("result"));
		assertTrue(post("/rest/key/modifyPwd", "keysn=T002", "usercode=lisi", "oldPwd=654321", "newPwd=n3w").getBoolean("result"));
		assertTrue(post("/rest/key/verify", "keysn=T002", "usercode=lisi", "password=n3w").getBoolean("result"));
		assertFalse(post("/rest/key/verify", "keysn=T002", "usercode=lisi", "password=654321").getBoolean("result"));
	}

	@Test
	public void sealIsExpiredAfterItsEndDate() throws Exception {
		// The second seal ends 2025-06-30; month is 0-based as in JavaScript.
		assertFalse(JSON.parseObject(AppServer.get("/rest/key/SealIsExpired?keysn=T001&index=2&year=2025&month=5&date=30")).getBoolean("result"));
		assertTrue(JSON.parseObject(AppServer.get("/rest/key/SealIsExpired?keysn=T001&index=2&year=2025&month=6&date=1")).getBoolean("result"));
		// index counts from 1, so index=1 is the first seal, still valid on this later day.
		assertFalse(JSON.parseObject(AppServer.get("/rest/key/SealIsExpired?keysn=T001&index=1&year=2026&month=0&date=1")).getBoolean("result"));
	}

	@Test
	public void timeStampFromServerOrLocalWhenItIsDown() throws Exception {
		JSONObject up = JSON.parseObject(AppServer.get("/rest/key/getTimeStamp?keysn=T001"));
		assertTrue(up.getBoolean("result"));
		// The server's time stamp comes back formatted as yyyy-MM-dd HH:mm:ss.
		assertTrue(up.getString("timestamp"), up.getString("timestamp").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		int closed;
		// Opening and then closing a ServerSocket yields a port where nothing listens, so calls to
		// it fail at once.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		AppServer.setServerUrl("http://127.0.0.1:" + closed + "/iss");
		try {
			long before = System.currentTimeMillis();
			JSONObject down = JSON.parseObject(AppServer.get("/rest/key/getTimeStamp?keysn=T001"));
			assertFalse(down.getBoolean("result"));
			// With the server unreachable the answer is result false plus a local time stamp in
			// milliseconds, no earlier than the time taken just before the call.
			assertTrue(down.getLongValue("timestamp") >= before);
		} finally {
			AppServer.setServerUrl("http://127.0.0.1:" + AppServer.stub.getPort() + "/iss");
		}
	}

	@Test
	public void signThenVerifyOnServer() throws Exception {
		// A wrong password fails before anything is signed.
		JSONObject wrongPwd = post("/rest/sign", "keysn=T001", "usercode=zhangsan", "password=bad", "signsn=" + SIGNSN, "signdata=hello");
		assertFalse(wrongPwd.getBoolean("result"));

		// The data is signed with a $SHA1$ prefix yet verifies against plain hello, while hellO,
		// with one letter changed, fails.
		JSONObject signed = post("/rest/sign", "keysn=T001", "usercode=zhangsan", "password=123456", "signsn=" + SIGNSN, "signdata=$SHA1$hello");
		assertTrue(signed.toJSONString(), signed.getBoolean("result"));
		assertEquals("SHA256withRSA", signed.getJSONObject("certinfo").getString("algName"));
		String crt = signed.getJSONObject("certinfo").getString("crtdata");
		String signature = signed.getJSONArray("signeddata").getString(0);
		assertTrue(post("/rest/sign/verify", "certType=server", "signdata=hello", "signeddata=" + signature, "crtdata=" + crt).getBoolean("result"));
		assertFalse(post("/rest/sign/verify", "certType=server", "signdata=hellO", "signeddata=" + signature, "crtdata=" + crt).getBoolean("result"));

		// html2sign: the signed text is computed from the protected fields.
		String fields = "[{\"field\":\"title\",\"value\":\"Contract\"}]";
		// calHTML2SignData derives the text to sign from signsn, the fields JSON and the charset;
		// verify with html2sign=true receives the raw fields and signsn and must derive the same
		// text.
		String computed = SignatureUtils.calHTML2SignData(SIGNSN, fields, "UTF-8");
		String html2 = post("/rest/sign", "keysn=T001", "usercode=zhangsan", "password=123456", "signsn=" + SIGNSN, "signdata=" + computed)
				.getJSONArray("signeddata").getString(0);
		assertTrue(post("/rest/sign/verify", "certType=server", "html2sign=true", "isUTF8=true", "signsn=" + SIGNSN,
				"signdata=" + fields, "signeddata=" + html2, "crtdata=" + crt).getBoolean("result"));
	}

	@Test
	public void clientVerifiesCmsSignature() throws Exception {
		// A self-signed RSA certificate, valid from a minute ago to a day ahead, signs hello
		// client into CMS data with the content encapsulated.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name name = new X500Name("CN=client");
		ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate());
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), name, keys.getPublic()).build(signer));
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build()).build(signer, cert));
		generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
		byte[] cms = generator.generate(new CMSProcessableByteArray("hello client".getBytes(StandardCharsets.UTF_8)), true).getEncoded();
		String signed = Base64.getEncoder().encodeToString(cms), crt = Base64.getEncoder().encodeToString(cert.getEncoded());

		// With certType=client the server checks the CMS signature against the given certificate;
		// a different signdata fails.
		assertTrue(post("/rest/sign/verify", "certType=client", "signdata=hello client", "signeddata=" + signed, "crtdata=" + crt).getBoolean("result"));
		assertFalse(post("/rest/sign/verify", "certType=client", "signdata=hello world", "signeddata=" + signed, "crtdata=" + crt).getBoolean("result"));

		// a legacy signature with this certificate: its signMeta names the algorithms, not the key
		java.util.Properties samples = new java.util.Properties();
		try (java.io.InputStream in = new java.io.FileInputStream("src/main/webapp/WEB-INF/test/signature.txt")) {
			samples.load(in);
		}
		// The sample is decoded as ISO-8859-1, which maps each byte to one char and back, and then
		// gets a CertContext line holding this test's certificate encoded through
		// com.kg.core.Base64.of(SIGNSN).
		String legacy = new String(Base64.getDecoder().decode(samples.getProperty("legacy1")), StandardCharsets.ISO_8859_1)
				+ "\r\nCertContext=" + com.kg.core.Base64.of(SIGNSN).encode(cert.getEncoded());
		JSONObject meta = post("/rest/signature/b64", "b64legacy=" + Base64.getEncoder().encodeToString(legacy.getBytes(StandardCharsets.ISO_8859_1)))
				.getJSONObject("b64legacy").getJSONObject("signMeta");
		// The parsed signMeta reports hash sha1, encryption RSA and the certificate subject
		// CN=client.
		assertEquals("sha1|RSA|CN=client", meta.getString("hashAlg") + "|" + meta.getString("encryptAlg") + "|" + meta.getJSONObject("certinfo").getString("subjectDN"));
	}

	@Test
	public void saveLogAppendsEntries() throws Exception {
		int before = AppServer.stub.getLogs().size();
		// One object adds one entry and an array of two adds two, so the log grows by 3 and keeps
		// the order sent.
		assertTrue(post("/rest/signature/saveLog", "loginfo={\"user\":\"zhangsan\",\"action\":\"sign\"}").getBoolean("result"));
		assertTrue(post("/rest/signature/saveLog", "loginfo=[{\"user\":\"a\"},{\"user\":\"b\"}]").getBoolean("result"));
		assertEquals(before + 3, AppServer.stub.getLogs().size());
		assertEquals("sign", AppServer.stub.getLogs().get(before).get("action"));
		assertEquals("b", AppServer.stub.getLogs().get(before + 2).get("user"));

		// Without loginfo the call fails with errcode 11900.
		JSONObject missing = post("/rest/signature/saveLog", "other=1");
		assertFalse(missing.getBoolean("result"));
		assertEquals("11900", missing.getString("errcode"));
	}
}
