/*
 * start() boots the server lazily under a class-wide lock and caches the base URL. Every request
 * helper calls it first, so any test can send requests without setup. upload() and post() build
 * bodies that request() sends with HttpURLConnection, and the result comes back as the status code
 * and body in one string.
 */
package com.jfinal.ext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.mariadb.jdbc.MariaDbDataSource;

import com.jfinal.core.JFinalFilter;

/**
 * Runs a JFinal 3.0 application configured by TestApp in an embedded Jetty on a free loopback
 * port, once per test JVM, and sends it requests; also hands out the test database.
 */
public class TestServer {

	private static String base;

	/**
	 * synchronized so that concurrent first calls cannot start two servers; nothing here stops the
	 * server, so it lives as long as the JVM.
	 */
	public static synchronized String start() throws Exception {
		if (base == null) {
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			// Port 0 lets Jetty choose a free port, which is only read back from getLocalPort
			// after server.start().
			connector.setPort(0);
			server.addConnector(connector);
			ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
			context.setContextPath("/");
			context.setResourceBase(new File("src/test/webapp").getAbsolutePath());
			FilterHolder jfinal = new FilterHolder(JFinalFilter.class);
			// configClass tells JFinalFilter which JFinalConfig class to load.
			jfinal.setInitParameter("configClass", TestApp.class.getName());
			// Only REQUEST dispatches pass through the JFinal filter.
			context.addFilter(jfinal, "/*", EnumSet.of(DispatcherType.REQUEST));
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort();
		}
		return base;
	}

	/** The MariaDB test database: settings db.url, db.user, db.password. */
	public static DataSource dataSource() throws Exception {
		MariaDbDataSource ds = new MariaDbDataSource(System.getProperty("db.url"));
		ds.setUser(System.getProperty("db.user"));
		ds.setPassword(System.getProperty("db.password"));
		return ds;
	}

	/** Sends a request; headers are "Name: value" strings. Answers "status body". */
	public static String request(String method, String path, String contentType, byte[] body, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
		c.setRequestMethod(method);
		// Redirects are not followed, so a test sees the 3xx status itself.
		c.setInstanceFollowRedirects(false);
		for (String header : headers) {
			// Splits at the first colon and trims the value, so "Accept: text/plain" gives Accept
			// and text/plain. A header with no colon makes indexOf return -1, and substring then
			// throws.
			int colon = header.indexOf(':');
			c.setRequestProperty(header.substring(0, colon), header.substring(colon + 1).trim());
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		// A status of 400 or above reads the error stream, which can be null; the read loop checks
		// for that.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies until read returns -1, so an empty body yields the status followed by a single
		// space.
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		// The answer looks like "200 {...}", and callers strip the first four characters to get
		// the body.
		return c.getResponseCode() + " " + new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Posts one file as multipart/form-data under the field name. */
	public static String upload(String path, String field, String fileName, byte[] data, String... headers) throws Exception {
		// nanoTime makes it unlikely that the boundary text appears inside the file data.
		String boundary = "----upload" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// One part: header lines ending in CRLF, a blank line, the raw bytes, then CRLF and the
		// closing boundary with two trailing dashes.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(data);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return request("POST", path, "multipart/form-data; boundary=" + boundary, body.toByteArray(), headers);
	}

	public static String get(String path, String... headers) throws Exception {
		return request("GET", path, null, null, headers);
	}

	public static String post(String path, String form, String... headers) throws Exception {
		return request("POST", path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8), headers);
	}
}
