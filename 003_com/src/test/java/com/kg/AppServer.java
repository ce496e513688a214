package com.kg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.beetl.core.misc.BeetlUtil;

import com.jfinal.ext.conf.ConfKit;
import com.jfinal.feature.LoadFeaturePlugin;
import com.kg.core.iss.SignatureServer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the web application (src/main/webapp, GlobalConfig) once per test JVM in an embedded
 * Jetty on a free loopback port, and sends it requests.
 */
public class AppServer {

	private static String base;

	/** The stand-in signature server (stubs/), which the app's setting points at. */
	public static SignatureServer stub;

	public static synchronized String start() throws Exception {
		if (base == null) {
			String webapp = new File("src/main/webapp").getAbsolutePath();
			// Beetl guesses the web root from the classes folder, which is target/classes here.
			BeetlUtil.setWebroot(webapp);
			// A test feature (src/test/sql/feature.xml) that starts with the app.
			new LoadFeaturePlugin(new File("src/test/sql/feature.xml").getAbsolutePath()).start();
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			server.addConnector(connector);
			WebAppContext context = new WebAppContext(webapp, "/");
			context.setParentLoaderPriority(true);
			context.setThrowUnavailableOnStartupException(true);
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort();
			stub = new SignatureServer(0).start();
			setServerUrl("http://127.0.0.1:" + stub.getPort() + "/iss");
		}
		return base;
	}

	/** Points the app's setting iSignautreServer.url (WEB-INF/conf/system.txt) at url. */
	public static void setServerUrl(String url) {
		ConfKit.getConf("system.txt").getProperties().setProperty("iSignautreServer.url", url);
	}

	public static String get(String path) throws Exception {
		return request("GET", path, null, null);
	}

	public static String post(String path, String contentType, String body) throws Exception {
		return request("POST", path, contentType, body);
	}

	public static String request(String method, String path, String contentType, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
