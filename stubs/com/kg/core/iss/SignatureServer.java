/*
 * Stand-in for the outside signature server, which is another product and can't be had here.
 * A small HTTP server on loopback: every POST carries a message packed by IMsgServer2006, and its
 * OPTION names the job. Keys, users, passwords and seals come from signature-server.json on the
 * class path; passwords are compared and changed in memory; a self-signed certificate made at
 * start signs the text it is sent and verifies signatures; log entries are appended in memory.
 * A failed job answers with the ERROR field, which the codec hands the caller as FError.
 *
 * Start: java ... com.kg.core.iss.SignatureServer [port]   (default port: setting iss.port, else 8089)
 */
package com.kg.core.iss;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;
import com.jfinal.utils.helper.Base64Helper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class SignatureServer {

	private static final String[] VERIFY_ALGS = { "SHA256withRSA", "SHA1withRSA", "SHA512withRSA" };

	private final HttpServer http;
	private final JSONArray users;
	private final KeyPair keyPair;
	private final X509Certificate certificate;
	private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public SignatureServer(int port) throws Exception {
		InputStream in = SignatureServer.class.getClassLoader().getResourceAsStream("signature-server.json");
		users = JSON.parseObject(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8)).getJSONArray("users");
		in.close();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keyPair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=Signature stand-in, O=Example Org");
		long now = System.currentTimeMillis();
		certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
				BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 3650L * 86400000L), name, keyPair.getPublic())
						.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	public SignatureServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The log entries SAVELOG appended, oldest first. */
	public List<Map<String, String>> getLogs() {
		return logs;
	}

	private void handle(HttpExchange exchange) throws IOException {
		IMsgServer2006 request = new IMsgServer2006();
		request.MsgVariant(ByteStreams.toByteArray(exchange.getRequestBody()));
		IMsgServer2006 response = new IMsgServer2006();
		try {
			answer(request, response);
		} catch (Exception e) {
			response.SetMsgByName(IMsgServer2006.ERROR_FIELD, e.getMessage() == null ? e.toString() : e.getMessage());
		}
		byte[] body = response.MsgVariant();
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private void answer(IMsgServer2006 req, IMsgServer2006 res) throws Exception {
		String option = req.GetMsgByName("OPTION");
		if ("GETNETFILESIGNATURES".equals(option)) {
			JSONObject user = user(req.GetMsgByName("VIRTUALKEYNUMBER"), req.GetMsgByName("USERCODE"));
			res.SetMsgByName("USERINFO", user.getString("keysn") + "," + user.getString("username") + "," + user.getString("orgname"));
			StringBuilder seals = new StringBuilder();
			for (JSONObject seal : seals(user)) {
				String name = req.GetMsgByName("SIGNATURENAME");
				if (name.isEmpty() || name.equals(seal.getString("name"))) {
					byte[] image = java.util.Base64.getDecoder().decode(seal.getString("image"));
					seals.append(seals.length() == 0 ? "" : ";").append(String.join(",", seal.getString("signsn"), seal.getString("name"),
							seal.getString("ext"), seal.getString("width"), seal.getString("height"),
							Base64Helper.of(seal.getString("signsn")).encode(image), "0", seal.getString("start"), seal.getString("end")));
				}
			}
			res.SetMsgByName("NETFILESIGNATURES", seals.toString());
		} else if ("COMPAREPASSWORD".equals(option)) {
			checkPassword(user(req.GetMsgByName("KEYSN"), req.GetMsgByName("USERCODE")), req.GetMsgByName("PASSWORD"));
		} else if ("MODIFYVIRTUALPASSWORD2".equals(option)) {
			JSONObject user = user(req.GetMsgByName("KEYSN"), req.GetMsgByName("USERCODE"));
			checkPassword(user, req.GetMsgByName("PASSWORD"));
			if (req.GetMsgByName("NEWPWD").isEmpty()) {
				throw new IllegalArgumentException("new password is empty");
			}
			user.put("password", req.GetMsgByName("NEWPWD"));
		} else if ("GETSEALDATE".equals(option)) {
			StringBuilder meta = new StringBuilder();
			for (JSONObject seal : seals(user(req.GetMsgByName("KEYSN"), null))) {
				meta.append(meta.length() == 0 ? "" : ",").append(seal.getString("signsn")).append(',')
						.append(seal.getString("start")).append(',').append(seal.getString("end"));
			}
			res.SetMsgByName("SIGNMETA", meta.toString());
		} else if ("CHECKSIGNBYALL".equals(option)) {
			user(req.GetMsgByName("KEYSN"), null);
			res.SetMsgByName("SERVERDATETIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		} else if ("SIGNCONTEXT".equals(option)) {
			user(req.GetMsgByName("KEYSN"), null);
			String alg = req.GetMsgByName("ALG");
			Signature signature = Signature.getInstance(alg.isEmpty() ? "SHA256withRSA" : alg.replace("-", "").toUpperCase() + "withRSA");
			signature.initSign(keyPair.getPrivate());
			signature.update(Base64Helper.of().decode(req.GetMsgByName("CERTTEXT")));
			res.SetMsgByName("CERTCONTEXT", Base64Helper.of().encode(certificate.getEncoded()));
			res.SetMsgByName("SIGNRESULT", Base64Helper.of().encode(signature.sign()));
		} else if ("VERIFYSIGNATURE".equals(option)) {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(Base64Helper.of().decode(req.GetMsgByName("CERTCONTEXT"))));
			byte[] data = Base64Helper.of().decode(req.GetMsgByName("CERTTEXT"));
			byte[] signed = Base64Helper.of().decode(req.GetMsgByName("SIGNEDDATA"));
			for (String alg : VERIFY_ALGS) {
				Signature signature = Signature.getInstance(alg);
				signature.initVerify(cert);
				signature.update(data);
				if (signature.verify(signed)) {
					return;
				}
			}
			throw new IllegalArgumentException("signature is wrong");
		} else if ("SAVELOG".equals(option)) {
			Map<String, String> entry = new LinkedHashMap<String, String>(req.fields());
			entry.remove("OPTION");
			entry.remove("DBSTEP");
			entry.remove("DOCUMENTTYPE");
			if (entry.isEmpty()) {
				throw new IllegalArgumentException("log entry is empty");
			}
			logs.add(entry);
		} else {
			throw new IllegalArgumentException("unknown OPTION " + option);
		}
	}

	/** The user of a key (and user code, when one is given). */
	private JSONObject user(String keysn, String usercode) {
		for (int i = 0; i < users.size(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("keysn").equals(keysn) && (usercode == null || usercode.isEmpty() || user.getString("usercode").equals(usercode))) {
				return user;
			}
		}
		throw new IllegalArgumentException("key " + keysn + " is unknown");
	}

	private static void checkPassword(JSONObject user, String password) {
		if (!user.getString("password").equals(password)) {
			throw new IllegalArgumentException("password is wrong");
		}
	}

	private static List<JSONObject> seals(JSONObject user) {
		return user.getJSONArray("seals").toJavaList(JSONObject.class);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("iss.port", 8089);
		new SignatureServer(port).start();
		System.out.println("signature stand-in listening on http://127.0.0.1:" + port + "/");
	}
}
