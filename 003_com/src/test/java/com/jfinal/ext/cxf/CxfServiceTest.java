/*
 * Checks that a service served by KGCXFSevlet runs the CfxInterceptor declared with @Before on its
 * interface method before the implementation does. The test starts Jetty on a free loopback port
 * and names Services in the serviceConfig init parameter, so the servlet registers GreeterImpl
 * under greeter. It then posts a SOAP 1.1 envelope and reads the reply. UpperName changes the
 * Person inside the request wrapper, so the implementation sees the upper-cased name.
 */
package com.jfinal.ext.cxf;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.jws.WebService;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import com.google.common.io.ByteStreams;
import com.jfinal.aop.Before;

public class CxfServiceTest {

	public static class Person {
		private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/** Upper-cases the name in the request before the service sees it; bean is the request wrapper. */
	public static class UpperName extends CfxInterceptor {
		/**
		 * arg0 is the wrapper field that holds the first parameter, matching the arg0 element in
		 * the request body; set writes the new name back into that same Person.
		 */
		public void intercept(Method method, Object bean, Map<String, Object> maps) {
			Person person = get(bean, "arg0");
			set(person, "name", person.getName().toUpperCase());
		}
	}

	@WebService
	public interface Greeter {
		@Before(UpperName.class)
		String hello(Person person);
	}

	@WebService(endpointInterface = "com.jfinal.ext.cxf.CxfServiceTest$Greeter")
	public static class GreeterImpl implements Greeter {
		public String hello(Person person) { return "Hello " + person.getName(); }
	}

	public static class Services extends ServiceConfig {
		public void registerService() {
			registerServices(new ServiceMeta("greeter", Greeter.class, new GreeterImpl()));
		}
	}

	@Test(timeout = 60000)
	public void soapCallRunsTheMethodsCfxInterceptor() throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 asks for any free port; getLocalPort gives the real one after start.
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder cxf = new ServletHolder(new KGCXFSevlet());
		cxf.setInitParameter("serviceConfig", Services.class.getName());
		// A positive init order makes Jetty initialize the servlet when the server starts rather
		// than on the first request.
		cxf.setInitOrder(1);
		context.addServlet(cxf, "/ws/*");
		server.setHandler(context);
		server.start();
		try {
			String url = "http://127.0.0.1:" + connector.getLocalPort() + "/ws/greeter";
			String hello = "<ns:hello xmlns:ns=\"http://cxf.ext.jfinal.com/\"><arg0><name>li</name></arg0></ns:hello>";
			// The interceptor turns li into LI, so Hello LI shows that it ran.
			assertTrue(call(url, hello).contains("<return>Hello LI</return>"));
			// servers made again keep the service's interceptors
			ServiceConfig.resetAll(true);
			assertTrue(call(url, hello).contains("<return>Hello LI</return>"));
		} finally {
			server.stop();
		}
	}

	static String call(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		c.setRequestProperty("SOAPAction", "\"\"");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
		}
		// For status 400 and above the error stream is read, so a SOAP fault body is returned
		// instead of getInputStream throwing.
		return new String(ByteStreams.toByteArray(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()), StandardCharsets.UTF_8);
	}
}
