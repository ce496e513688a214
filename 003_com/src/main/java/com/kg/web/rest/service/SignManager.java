/*
 * Asks the signature server to sign text with a key's seal and to verify a signature, passing
 * parameters through DbStepHttp. After signing, the returned certificate is parsed locally to add
 * its main fields to the reply. Subclasses may override verify, as the client variant does to
 * check signatures without the server.
 */
package com.kg.web.rest.service;

import com.google.common.collect.Lists;
import com.jfinal.core.Nameable;
import com.jfinal.ext.conf.ConfHelper;
import com.jfinal.ext.service.IManager;
import com.jfinal.kit.Ret;
import com.jfinal.utils.helper.Base64Helper;
import com.jfinal.utils.helper.HexHelper;
import com.kg.core.iss.DbStepHttp;
import com.kg.core.signature.SignatureConf;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Nameable
public class SignManager implements IManager {

	private final static String url = ConfHelper.use(SignatureConf.class).getiSignatureServerUrl();

	/**
	 * 签名
	 * 
	 * @param keysn
	 * @param signsn
	 * @param signcontext
	 * @return certinfo-证书信息，signeddata-签名数据
	 * @throws Exception
	 */
	public Ret sign(final String keysn, final String signsn,
			final String signcontext) throws Exception {

		Ret json = new Ret();
		DbStepHttp http = new DbStepHttp(url);

		http.set("OPTION", "SIGNCONTEXT");
		// A leading $ marks an algorithm prefix of the form $alg$text; the search starts at index
		// 2 so the algorithm name has at least one character. For example $A$hello sends ALG A and
		// signs hello.
		if (signcontext.startsWith("$")) {

			int x = signcontext.indexOf("$", 2);
			String data = signcontext.substring(x + 1);
			http.set("CERTTEXT",
					Base64Helper.of().encode(data.getBytes("utf-8")));
			http.set("ALG", signcontext.substring(1, x));
		} else {
			http.set("CERTTEXT",
					Base64Helper.of().encode(signcontext.getBytes("utf-8")));
		}
		http.set("SIGNSN", signsn);
		http.set("KEYSN", keysn);
		if (!http.send()) {
			json.put("result", false);
			json.put("errcode", http.getError());
			json.put("errmsg", http.getError());
			return json;
		}

		String certcontext = http.get("CERTCONTEXT");
		String signresult = http.get("SIGNRESULT");
		Map<String, Object> certinfo = new HashMap<String, Object>();

		// CERTCONTEXT is base64 of a DER or PEM certificate; a missing value or bad data makes
		// this parse throw to the caller.
		ByteArrayInputStream bais = new ByteArrayInputStream(
				Base64Helper.of().decode(certcontext));
		CertificateFactory certificatefactory = CertificateFactory
				.getInstance("X.509");
		X509Certificate certificate = (X509Certificate) certificatefactory
				.generateCertificate(bais);

		certinfo.put("algName", certificate.getSigAlgName());
		certinfo.put("version", certificate.getVersion());
		certinfo.put("issuerDN", certificate.getIssuerDN().toString());
		certinfo.put("serialNumber", certificate.getSerialNumber());
		certinfo.put("subjectDN", certificate.getSubjectDN().toString());
		// Validity dates are sent as milliseconds since the epoch.
		certinfo.put("notAfter", certificate.getNotAfter().getTime());
		certinfo.put("notBefore", certificate.getNotBefore().getTime());
		certinfo.put("crtdata", Base64Helper.of().encode(certificate.getEncoded()));
		// The public key is given as hex of its encoded form, not base64 like crtdata.
		certinfo.put("pubkey",
				HexHelper.stringify(certificate.getPublicKey().getEncoded()));

		json.put("certinfo", certinfo);
		List<String> arr = Lists.newArrayList();
		arr.add(signresult);

		// The single signature is wrapped in a one-element list, so callers read it as an array.
		json.put("signeddata", arr);

		return json;
	}

	/**
	 * 验证签名
	 * 
	 * @param signdata
	 * @param signed
	 * @param cert
	 * @return result
	 * @throws Exception
	 */
	public Ret verify(String signdata, String signed, String cert)	throws Exception {
		Ret ret = new Ret();

		String signeddata = signed.replaceAll(" ", "+");
		DbStepHttp http = new DbStepHttp(url);

		http.set("OPTION", "VERIFYSIGNATURE");
		http.set("CERTTEXT",
				Base64Helper.of().encode(signdata.getBytes("utf-8")));
		http.set("SIGNEDDATA", signeddata);
		
		String crtdata = null;

		if (cert.startsWith("--")) {
			crtdata = cert.substring(27, cert.length() - 25);
			crtdata = crtdata.replaceAll(" ", "+");
		} else {
			crtdata = cert.replaceAll(" ", "+");
		}

		// The certificate is cleaned the same way as in the client verifier: PEM header and footer
		// stripped and spaces restored to plus signs.
		http.set("CERTCONTEXT", crtdata);

		// Result reflects only whether the server call succeeded; no reply field is read, so a
		// failed check must surface as a send failure.
		if (!http.send()) {
			ret.put("result", false);
		} else {
			ret.put("result", true);
		}
		
		return ret;
	}

}
