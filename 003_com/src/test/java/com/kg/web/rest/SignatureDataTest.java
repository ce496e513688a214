/*
 * Integration tests for the signature REST endpoints. They start the application server once and
 * load sample strings from a properties file. Each test then posts newline-separated key=value
 * bodies and checks the JSON replies. The tests cover decoding Base64 signature fields, caching
 * and serving a seal image, saving, reading and removing HTML signatures in two stores, and the
 * /demo endpoint. The store test changes the static H5DaoFactory.base_target and puts it back in a
 * finally block, so other tests see the original store.
 */
package com.kg.web.rest;

import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.kg.beans.HtmlDocument;
import com.kg.dao.DocumentDAO;
import com.kg.dao.service.SignatureDao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;
import com.kg.AppServer;
import com.kg.core.Base64;
import com.kg.dao.db.DBManager;
import com.kg.dao.db.QueryHelper;
import com.kg.dao.service.H5DaoFactory;

public class SignatureDataTest {

	static Properties samples = new Properties();

	@BeforeClass
	public static void start() throws Exception {
		// The image test calls this again and uses its return value as the base URL for a direct
		// HTTP request.
		AppServer.start();
		// The path is relative, so the tests must run with the module folder as the working
		// directory.
		try (InputStream in = new FileInputStream("src/main/webapp/WEB-INF/test/signature.txt")) {
			samples.load(in);
		}
	}

	@Test
	public void b64ConvertsLegacyAndH5FieldsToH5Json() throws Exception {
		// Only the fields named b64legacy and b64h5 are expected back; the trailing other=x field
		// checks that any other key is left out of the reply.
		String body = "b64legacy=" + samples.getProperty("legacy1") + "\nb64h5=" + samples.getProperty("h5") + "\nother=x\n";
		JSONObject json = JSON.parseObject(AppServer.post("/rest/signature/b64", "text/plain", body));
		assertTrue(json.getBoolean("result"));
		JSONObject legacy = json.getJSONObject("b64legacy");
		assertEquals("doc-1", legacy.getString("documentid"));
		assertEquals("Zhang San", legacy.getString("username"));
		assertEquals("client", legacy.getString("certType"));
		// The expected time is parsed in the test JVM's default time zone, so the reply's epoch
		// milliseconds must match that zone.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-06 07:08:09").getTime(), legacy.getJSONObject("timestamp").getLongValue("time"));
		assertEquals("Contract seal", legacy.getJSONObject("seal").getString("signname"));
		// Width is compared as text, so the reply must give "4.0" and not "4".
		assertEquals("4.0", legacy.getJSONObject("seal").getString("width"));
		JSONArray data = legacy.getJSONArray("protectedData");
		assertEquals("title", data.getJSONObject(0).getString("field"));
		assertEquals("Title", data.getJSONObject(0).getString("desc"));
		assertEquals("Contract doc-1", data.getJSONObject(0).getString("value"));
		assertEquals("doc-3", json.getJSONObject("b64h5").getString("documentid"));
		assertFalse(json.containsKey("other"));
	}

	@Test
	public void imageIsCachedThenServed() throws Exception {
		// The serial holds '=', '/' and '+', which both the encoding key and the query string
		// below must get through unchanged.
		String signsn = "=/+9876543210zyxwvutsrqponmlkjihgfedcbaZYXWVUTSRQPONMLKJIHGFEDCBA";
		byte[] seal = new byte[300];
		// A fixed seed of 7 gives the same 300 seal bytes on every run.
		new java.util.Random(7).nextBytes(seal);
		String sealImg = Base64.of(signsn).encode(seal);
		JSONObject json = JSON.parseObject(AppServer.post("/rest/signature/image", "text/plain", "signsn=" + signsn + "\nsealImg=" + sealImg + "\n"));
		assertTrue(json.getBoolean("result"));
		// The serial is URL-encoded because an unencoded '+' in a query string is read as a space.
		HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + "/rest/signature/image_?signsn=" + URLEncoder.encode(signsn, "UTF-8")).openConnection();
		assertEquals("image/gif", c.getContentType());
		assertArrayEquals(seal, ByteStreams.toByteArray(c.getInputStream()));
	}

	@Test
	public void htmlSignaturesAreSavedReadAndRemovedOnDiskAndInMariaDb() throws Exception {
		String mode = H5DaoFactory.base_target;
		try {
			// Both stores run through the same save, read and remove scenario, "cache" first and
			// then "mysql".
			for (String database : new String[] { "cache", "mysql" }) {
				if ("mysql".equals(database)) {
					// Properties.setProperty throws NullPointerException on a null value, so this
					// pass fails unless db.url, db.user and db.password are set.
					DBManager.getProperties().setProperty("jdbc.url", System.getProperty("db.url"));
					DBManager.getProperties().setProperty("jdbc.username", System.getProperty("db.user"));
					DBManager.getProperties().setProperty("jdbc.password", System.getProperty("db.password"));
					// The schema script is split on ';' and only statements containing CREATE are
					// run.
					for (String sql : new String(Files.readAllBytes(Paths.get("src/main/resources/db-mysql.sql")), "UTF-8").split(";")) {
						if (sql.contains("CREATE")) QueryHelper.update(sql);
					}
				}
				H5DaoFactory.base_target = database;
				// nanoTime makes the document id unique, so rows left by earlier runs are not
				// counted.
				String doc = "doc-" + database + "-" + System.nanoTime();
				for (String id : new String[] { "s1", "s2" }) {
					String saved = AppServer.post("/rest/signature/saveHtmlSignature", "text/plain",
							"documentId=" + doc + "\nsignatureId=" + id + "\nsignaturedata=data-" + id + "\n");
					assertTrue(saved, JSON.parseObject(saved).getBoolean("result"));
				}
				JSONObject got = JSON.parseObject(AppServer.post("/rest/signature/getHtmlSignature", "text/plain", "documentId=" + doc + "\n"));
				assertTrue(database, got.getBoolean("result"));
				// The sign field holds a JSON array as a string, so it is parsed a second time.
				assertEquals(database, 2, JSON.parseArray(got.getString("sign")).size());
				if ("mysql".equals(database)) {
					// removing another document's signatures leaves these, and a failed insert is no success
					SignatureDao.getInstance().removeSignatures("other-" + doc, new String[] { "s1", "s2" });
					assertEquals(2, SignatureDao.getInstance().getSignatureByDocumentId(doc).size());
					try {
						// fail() throws an AssertionError, which is not a RuntimeException, so the
						// catch below cannot hide a save that succeeded.
						DocumentDAO.getInstance().save(new HtmlDocument());
						fail();
					} catch (RuntimeException expected) {
					}
				}

				JSONObject removed = JSON.parseObject(AppServer.post("/rest/signature/reomveHtmlSignature", "text/plain", "documentId=" + doc + "\nsignatureId=s1\n"));
				assertTrue(database, removed.getBoolean("result"));
				// Removing a signature id that was never saved must report result false.
				JSONObject missing = JSON.parseObject(AppServer.post("/rest/signature/reomveHtmlSignature", "text/plain", "documentId=" + doc + "\nsignatureId=none\n"));
				assertFalse(database, missing.getBoolean("result"));

				JSONArray rest = JSON.parseArray(JSON.parseObject(AppServer.post("/rest/signature/getHtmlSignature", "text/plain", "documentId=" + doc + "\n")).getString("sign"));
				assertEquals(database, 1, rest.size());
				assertEquals("s2", rest.getJSONObject(0).getString("signatureId"));
				assertEquals("data-s2", rest.getJSONObject(0).getString("signature"));

				// A document with no signatures gives result false, not an empty array.
				JSONObject none = JSON.parseObject(AppServer.post("/rest/signature/getHtmlSignature", "text/plain", "documentId=nothing-" + doc + "\n"));
				assertFalse(database, none.getBoolean("result"));
			}
		} finally {
			// Restores the store mode even when an assertion fails, because the field is static
			// and shared with the other tests.
			H5DaoFactory.base_target = mode;
		}
	}

	@Test
	public void cachedSignaturesKeepToTheirOwnDocument() throws Exception {
		String doc = "doc" + System.nanoTime();
		AppServer.post("/rest/signature/saveHtmlSignature", "text/plain", "documentId=" + doc + "\nsignatureId=s2\nsignaturedata=d2\n");
		// This document id is the first one with "0" appended (for example doc123 and doc1230), so
		// matching ids by prefix would wrongly return s7 as well.
		AppServer.post("/rest/signature/saveHtmlSignature", "text/plain", "documentId=" + doc + "0\nsignatureId=s7\nsignaturedata=d7\n");
		JSONArray own = JSON.parseArray(JSON.parseObject(AppServer.post("/rest/signature/getHtmlSignature", "text/plain", "documentId=" + doc + "\n")).getString("sign"));
		assertEquals(1, own.size());
		assertEquals("s2", own.getJSONObject(0).getString("signatureId"));
		// s7 belongs only to the id ending in 0, so removing it under the shorter id must fail.
		assertFalse(JSON.parseObject(AppServer.post("/rest/signature/reomveHtmlSignature", "text/plain", "documentId=" + doc + "\nsignatureId=s7\n")).getBoolean("result"));
	}

	@Test
	public void demoConvertsTheShippedSamples() throws Exception {
		JSONObject json = JSON.parseObject(AppServer.get("/demo"));
		// The reply has exactly three entries; legacy2 and h5 are checked below.
		assertEquals(3, json.size());
		assertEquals("doc-2", json.getJSONObject("legacy2").getString("documentid"));
		assertEquals("Finance seal", json.getJSONObject("legacy2").getJSONObject("seal").getString("signname"));
		assertEquals("Wang Wu", json.getJSONObject("h5").getString("username"));
	}
}
