/*
 * Checks a CMS (PKCS#7) signature locally with BouncyCastle instead of asking the signature
 * server, and is registered under the name client. It unpacks the certificate and signed data,
 * reads the content embedded in the signature, compares it with the expected text and then checks
 * every signer against the given certificate.
 */
package com.kg.web.rest.service;

import com.jfinal.core.Nameable;
import com.jfinal.kit.Ret;
import com.jfinal.utils.helper.Base64Helper;

import java.io.ByteArrayInputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

@Nameable("client")
public class SignClientManager extends SignManager {

	@Override
	public Ret verify(String signdata, String signed, String cert) throws Exception {
		Ret ret = new Ret();

		// Turns spaces back into plus signs, since base64 text that went through form URL decoding
		// has its plus signs read as spaces.
		String signeddata = signed.replaceAll(" ", "+");
		String crtdata = null;

		if (cert.startsWith("--")) {
			// The 27 and 25 characters cut match the lengths of the PEM BEGIN CERTIFICATE and END
			// CERTIFICATE lines, leaving only the base64 body.
			crtdata = cert.substring(27, cert.length() - 25);
			crtdata = crtdata.replaceAll(" ", "+");
		} else {
			crtdata = cert.replaceAll(" ", "+");
		}

		String source = signdata;
		String encode = "UTF-8";
		// A prefix of the form #charset#text names the charset for the embedded content; for
		// example #GBK#abc compares abc using GBK, and without the prefix UTF-8 is used.
		if (signdata.startsWith("#") && signdata.indexOf("#", 1) > 0) {
			int x = signdata.indexOf("#", 1);
			source = signdata.substring(x + 1);
			encode = signdata.substring(1, x);
		}
		
		// addProvider does nothing when the provider is already installed, so repeating it on each
		// call adds no duplicate.
		Security.addProvider(new BouncyCastleProvider());
		try{
		byte [] b = Base64Helper.of().decode(signeddata.getBytes());
		CMSSignedData s = new CMSSignedData(b);
		String signatureValue = new String((byte[])s.getSignedContent().getContent(), encode);//签名数据原文
		X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64Helper.of().decode(crtdata)));
		if(source.equals(signatureValue) && verifySigners(s, x509)){//签名数据原文是否一致
			ret.put("result", true);
		}else{
			ret.put("result", false);
		}
		}catch(Exception e){
			ret.put("result", false);
		}
		return ret;
	}

	private static boolean verifySigners(CMSSignedData s, X509Certificate x509) throws Exception {
		Collection<?> signers = s.getSignerInfos().getSigners();
		// A signature with no signers is rejected, and one failing signer rejects the whole
		// signature.
		if (signers.isEmpty()) {
			return false;
		}
		for (Object o : signers) {
			SignerInformation si = (SignerInformation) o;
			if (!si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(x509))) {
				return false;
			}
		}
		return true;
	}
}
