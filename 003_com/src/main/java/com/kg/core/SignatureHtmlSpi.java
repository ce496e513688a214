/*
 * Turns a Base64-wrapped block of CRLF-separated key=value lines into the JSON that getH5Data
 * returns for an HTML signature. The constructor parses the block once into patch, keyed by
 * SignName, and builds signBase64 from the CERTIFICATE entry. Every later read goes through get,
 * which applies each key's annotated Base64 layer and charset. getH5Data then assembles document,
 * certificate, timestamp, seal, protected-field and position sections from those values.
 * getDocValue must run before getSeal, because getSeal reads the docValue field that getDocValue
 * fills.
 */
package com.kg.core;

import com.alibaba.fastjson.JSONObject;
import com.kg.core.seal.ImageWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SignatureHtmlSpi extends SignatureSpi {
	/**
	 * Screen pixels per centimetre (96 pixels per inch divided by 2.54); getSeal divides pixel
	 * sizes by it to get centimetres.
	 */
	protected static final Float PIXELS_PER_CM = 37.795277F;

	/**
	 * Raw, still-encoded values from the constructor's parse; get decodes them on each read, while
	 * getOriVal returns them as stored.
	 */
	protected Map<SignName, String> patch;
	protected Map<String, String> docValue;
	/**
	 * Used for keys annotated BASE64_SIGNSN, for AUTO_BASE64_SIGNSN keys when JAVASIGN is not "1",
	 * and for CERTCONTEXT and, on the phone path, DOCCONTROL.
	 */
	protected Base64 signBase64;

	public SignatureHtmlSpi(String data) {
		super(data);
		String signResult = Base64.of().decode(data, "ISO-8859-1");
		// Each CRLF line must hold an '=': without one, indexOf gives -1 and substring throws.
		// Only the key is trimmed, so spaces after '=' stay in the value, and a repeated key keeps
		// its last value.
		String[] lines = signResult.split("\r\n");
		Map<SignName, String> map = new HashMap<SignName, String>();
		for (int i = 0; i < lines.length; i++) {
			int index = lines[i].indexOf("=");
			String key = lines[i].substring(0, index).trim();
			String value = lines[i].substring(index + 1, lines[i].length());
			map.put(SignName.create(key), value);
		}
		this.patch = map;
		// Read straight from patch rather than through get, since get may need signBase64, which
		// is still null at this point.
		this.signBase64 = Base64.of(patch.get(SignName.CERTIFICATE));
	}

	public String getOriVal(SignName key) {
		return patch.get(key);
	}

	/**
	 * True only when UTF8CODE is exactly "1"; AUTOUB keys then decode as UTF-8, and otherwise as
	 * GBK.
	 */
	protected boolean isUTF8() {
		if ("1".equals(patch.get(SignName.UTF8CODE))) 
			return true;
		return false;
	}

	protected String fromANSI(String src) {
		if (src == null || "".equals(src))
			return "";
		String result = null;
		try {
			// Recovers the chars as their ISO-8859-1 bytes and decodes those bytes as GBK, the
			// same byte-preserving step get uses.
			result = new String(src.getBytes("ISO-8859-1"), "GBK");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}

	public String get(SignName key, String defVal) {
		String val = get(key);
		// Null and empty both fall back, so get(SignName.DIVID, "body") yields "body" when DIVID
		// is absent or blank.
		if (val == null || "".equals(val)) {
			val = defVal;
		}
		return val;
	}

	public String get(SignName key) {
		String val = patch.get(key);
		// Absent or empty values return null, never "", so callers need only a null check.
		if (val != null && !"".equals(val)) {
			if (key.getAnnot() != null) {
				try {
					Base64Type base64Type = key.getAnnot().base64();
					// First strips the key's Base64 layer; an AUTO_BASE64_SIGNSN value is left as
					// stored when JAVASIGN is "1".
					switch (base64Type) {
					case BASE64_SIGNSN:
						val = signBase64.decode(val, "ISO-8859-1");
						break;
					case BASE64:
						val = Base64.of().decode(val, "ISO-8859-1");
						break;
					case AUTO_BASE64_SIGNSN:
						if (!isPHONE()) {
							val = signBase64.decode(val, "ISO-8859-1");
						}
						break;
					default:
						break;
					}
					EncodeType encodeType = key.getAnnot().type();
					if (encodeType != EncodeType.NULL) {
						// After decoding, each char holds one byte, so ISO-8859-1 getBytes
						// recovers the raw bytes exactly before they are read as GBK or UTF-8.
						byte[] data = val.getBytes("ISO-8859-1");
						if (encodeType == EncodeType.AUTOUB) {
							val = new String(data, isUTF8() ? "UTF-8" : "GBK");
						} else if (encodeType == EncodeType.GBK) {
							val = new String(data, "GBK");
						} else if (encodeType == EncodeType.UTF8) {
							val = new String(data, "UTF-8");
						}
					}
				} catch (Exception e) {
				}
			}
			// If any step throws, the exception is dropped and val keeps whatever decoding had
			// finished, possibly the raw stored text.
			return val;
		}
		return null;
	}

	protected Map<String, String> getDocValue() {
		Map<String, String> map = new HashMap<String, String>();
		String docValue = get(SignName.DOCVALUE);
		// DOCVALUE must be present, since a null from get would throw here, and each line needs an
		// '='. Keys are not trimmed.
		String[] docValueLines = docValue.split("\r\n");
		for (int i = 0; i < docValueLines.length; i++) {
			int eqIndex = docValueLines[i].indexOf("=");
			map.put(docValueLines[i].substring(0, eqIndex),
					docValueLines[i].substring(eqIndex + 1));
		}
		// Stored in the field as well as returned, because getSeal reads the signer names from
		// this.docValue.
		this.docValue = map;
		return this.docValue;
	}

	private JSONObject getTimeStamp() throws ParseException {
		JSONObject timestamp = new JSONObject();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// SIGNATURETIME in "yyyy-MM-dd HH:mm:ss", read in the JVM's default time zone, becomes
		// epoch milliseconds; a missing or malformed value makes parse throw.
		timestamp.put("time",
				sdf.parse(get(SignName.SIGNATURETIME)).getTime());
		return timestamp;
	}

	protected JSONObject getPosition() {
		JSONObject poses = new JSONObject();
		// The main container key defaults to "body". Each DIVLIST name, split on ';', adds another
		// key with an empty object, and a name already present is replaced by a fresh empty
		// object.
		String pos = get(SignName.DIVID,"body");
		JSONObject json = new JSONObject();
		poses.put(pos, json);
		
		String divlist = get(SignName.DIVLIST);
		if (divlist != null) {
			String[] positions = divlist.split(";");
			for(String position : positions) {
				poses.put(position, new JSONObject());
			}
			return poses;
		}else {
			return poses;
		}
	
	}
	
	// rounds to two decimal places
	private float roundTo2Places(float value){
		// Example: 3.14159 becomes 314.159, rounds to 314, then 3.14.
		return Math.round(value*100.0f) / 100.0f;
	}
	
	
	protected JSONObject getSeal() throws IOException {
		JSONObject seal = new JSONObject();
		// IMGEXT falls back to ".gif" when absent or blank.
		ImageWrapper imageWrapper = new ImageWrapper(get(SignName.CERTIFICATE), get(SignName.IMGVALUE), get(SignName.IMGEXT,".gif"));

		String imageExt = imageWrapper.getFormart();

		String imageData = imageWrapper.getImageData();
		seal.put("imgdata", imageData);
		seal.put("signname", docValue.get("Signature"));
		seal.put("username", docValue.get("UserName"));
		seal.put("signsn", get(SignName.CERTIFICATE));
		// Converts pixels to centimetres: an IMGWIDTH of 151 gives 151 / 37.795277 ≈ 3.9952, which
		// rounds to 4.0 and is stored as "4.0". A missing size makes Float.valueOf throw.
		seal.put("width", String.valueOf(roundTo2Places(Float.valueOf(get(SignName.IMGWIDTH))/PIXELS_PER_CM)));
		seal.put("height", String.valueOf(roundTo2Places(Float.valueOf(get(SignName.IMGHEIGHT))/PIXELS_PER_CM)));
		seal.put("imgext", imageExt);
		return seal;
	}

	protected JSONObject getCertInfo() throws CertificateException {
		JSONObject certinfo = new JSONObject();
		String crt = get(SignName.CERTCONTEXT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				signBase64.decode(crt));
		CertificateFactory certificatefactory = CertificateFactory
				.getInstance("X.509");
		X509Certificate certificate = (X509Certificate) certificatefactory
				.generateCertificate(byteArrayInputStream);
		certinfo.put("algName", certificate.getSigAlgName()); // 算法名字
		certinfo.put("version", certificate.getVersion());
		certinfo.put("issuerDN", certificate.getIssuerX500Principal().toString());
		// The serial number is rendered in hexadecimal.
		certinfo.put("serialNumber", certificate.getSerialNumber().toString(16));
		certinfo.put("subjectDN", certificate.getSubjectDN().toString());
		certinfo.put("notAfter", certificate.getNotAfter().getTime());
		certinfo.put("notBefore", certificate.getNotBefore().getTime());
		certinfo.put("crtdata", Base64.of().encode(certificate.getEncoded()));
		certinfo.put("pubkey", new String(Base64.of().encode(
				certificate.getPublicKey().getEncoded())));
		return certinfo;
	}

	protected JSONObject getSignMeta() throws CertificateException {
		JSONObject signMeta = new JSONObject();
		// The algorithm labels are fixed strings and are not read from the certificate.
		signMeta.put("hashAlg", "sha1");
		signMeta.put("encryptAlg", "RSA");
		signMeta.put("signdata", get(SignName.SIGNATUREVALUE));
		signMeta.put("signeddata", get(SignName.SIGNEDDATA));
		signMeta.put("certinfo", getCertInfo());
		signMeta.put("html2sign", true);
		return signMeta;
	}

	protected String getWebDocValue() {
		String docValue = get(SignName.WEBDOCVALUE);
		if (docValue != null)
			docValue = docValue.replaceAll("\r\n", "@_@");
		return docValue;
	}

	private boolean isPHONE() {
		if ("1".equals(get(SignName.JAVASIGN)))
			return true;
		return false;
	}

	protected List<JSONObject> getProtectedDatas() {
		String field = get(SignName.FIELDSLIST);

		String fieldVal = getWebDocValue();

		List<JSONObject> data = new ArrayList<JSONObject>();

		// An absent or blank WEBDOCVALUE yields an empty list before DOCCONTROL is read.
		if (fieldVal == null || "".equals(fieldVal.trim())) {
			return data;
		}
		String[] fieldValItems = fieldVal.split("@_@");
		String[] fieldItems = null;
		if (field != null) {
			fieldItems = field.split(";");
		}
		String docC = get(SignName.DOCCONTROL);
		// DOCCONTROL must be present, or the split below throws; on the phone path it passes
		// through signBase64 first.
		if (isPHONE())
			docC = signBase64.decode(docC, "ISO-8859-1");

		String[] docControlLines = docC.split("\r\n");
		Map<String, String> control = new LinkedHashMap<String, String>();
		for (String line : docControlLines) {
			int eqIndex = line.indexOf("=");
			control.put(line.substring(0, eqIndex), line.substring(eqIndex + 1));
		}

		// 控件内容
		Map<String, String> mapsval = new LinkedHashMap<String, String>();
		for (String line : fieldValItems) {
			int eqIndex = line.indexOf("=");
			mapsval.put(line.substring(0, eqIndex), line.substring(eqIndex + 1));
		}

		// 控件名
		Map<String, String> maps = new LinkedHashMap<String, String>();
		if (fieldItems != null) {
			for (String line : fieldItems) {
				int eqIndex = line.indexOf("=");
				maps.put(line.substring(0, eqIndex), line.substring(eqIndex + 1));
			}
		}

		// Only fields flagged "1" in DOCCONTROL are emitted, in WEBDOCVALUE order. Example:
		// WEBDOCVALUE a=5, b=6 with DOCCONTROL a=1, b=0 and FIELDSLIST a=Amount yields one entry
		// {field a, desc Amount, value 5}. A field missing from FIELDSLIST uses its own name as
		// desc.
		Set<String> set = mapsval.keySet();
		for (String name : set) {
			if ("1".equals(control.get(name))) {
				JSONObject json =  new JSONObject();
				String desc = maps.get(name);
				json.put("field", name);
				json.put("desc", desc == null ? name : desc);
				json.put("value", mapsval.get(name));
				data.add(json);
			}
		}

		return data;
	}

	/**
	 * Unlike the other parsers, this one skips blank entries and entries without '=' instead of
	 * throwing; a repeated key keeps its last value.
	 */
	protected Map<String, String> toMap(String[] fields) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i];
			if (field == null || "".equals(field.trim()))
				continue;

			int index = field.indexOf("=");
			if (index > -1) {
				String key = field.substring(0, index);
				String value = field.substring(index + 1);
				map.put(key, value);
			}
		}
		return map;
	}

	@Override
	public JSONObject getH5Data() throws Exception {
		JSONObject json = new JSONObject();
		// Called first so that docValue is filled before getSeal reads it.
		Map<String, String> map = getDocValue();
		json.put("documentid", get(SignName.DOCUMENTID));
		json.put("documentname", get(SignName.DOCUMENTNAME));
		json.put("appname", get(SignName.IEVERSION));
		// moveable is true only when ENABLEMOVE is exactly "-1".
		json.put("moveable", "-1".equals(get(SignName.ENABLEMOVE)));
		json.put("keysn", get(SignName.KEYSN));
		json.put("orgname", map.get("UnitName"));
		json.put("username", map.get("UserName"));
		json.put("javasign", get(SignName.JAVASIGN));
		JSONObject ver = new JSONObject();
		ver.put("name", get(SignName.VERSION));
		ver.put("code", 100);
		json.put("ver", ver);
		json.put("isUTF8", isUTF8());
		json.put("html2", true);
		// A JAVASIGN of "1" marks both certificate and seal as server-side; any other value,
		// including an absent one, means client.
		json.put("certType", "1".equals(get(SignName.JAVASIGN)) ? "server" : "client");
		json.put("sealType", "1".equals(get(SignName.JAVASIGN)) ? "server" : "client");
		String c = get(SignName.CERTCONTEXT);
		// signMeta is added only when CERTCONTEXT is non-blank, so getCertInfo never runs without
		// certificate data.
		if (c != null && !"".equals(c.trim()))
			json.put("signMeta", getSignMeta());
		json.put("timestamp",getTimeStamp());
		json.put("seal", getSeal());
		json.put("protectedData", getProtectedDatas());
		json.put("position", getPosition());
		return json;
	}

}
