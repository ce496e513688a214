/*
 * Serves the signature helpers under /rest/signature. It converts posted signature strings to H5
 * data, saves key logs, caches seal images for later download, and stores, lists or removes HTML
 * signatures per document through the H5 DAO. image and image_ share state through SectionUtils:
 * image stores seal bytes keyed by signsn, and image_ reads them back by the same key.
 */
package com.kg.web.rest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.aop.Before;
import com.jfinal.aop.Clear;
import com.jfinal.ext.route.ControllerBind;
import com.jfinal.ext.service.ServiceFactory;
import com.jfinal.kit.Ret;
import com.kg.beans.HtmlSignature;
import com.kg.core.SignatureSpi;
import com.kg.core.seal.SignatureUtils;
import com.kg.dao.service.H5DaoFactory;
import com.kg.web.KgController;
import com.kg.web.SignatureMck;
import com.kg.web.rest.service.KeyManager;
import com.kg.web.utils.SectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Before(RestInterceptor.class)
@ControllerBind(controllerKey = "/rest/signature")
public class SignatureController extends KgController {
	KeyManager keyManager = ServiceFactory.use(KeyManager.class);

	/* 转换为h5数据 */
	public void b64() throws Exception {
		Map<String, String[]> map = this.getParaMap();

		Set<String> sets = map.keySet();
		Ret ret = new Ret();

		for (String key : sets) {
			// Only parameters whose name begins with b64 are converted. For example, b64sign=a
			// gives one JSONObject, while b64sign=a&b64sign=b gives a list of two.
			int x = key.indexOf("b64");
			if (x == 0) {
				String[] vals = map.get(key);
				if (vals != null && vals.length > 0) {
					if (vals.length == 1) {
						ret.put(key, SignatureSpi.create(vals[0]).getH5Data());
					}
					else {
						List<JSONObject> strs = new ArrayList<>();
						for (String string : vals) {
							strs.add(SignatureSpi.create(string).getH5Data());
						}

						ret.put(key, strs);
					}
				}
			}
		}
		this.putResult(ret);
	}


	public void saveLog() throws Exception {
		Map<String, String[]> param = this.getParaMap();
		String[] logInfo = param.get("loginfo");
		
		if (logInfo != null) {
			for (String log : logInfo) {
				// Each loginfo value may be one JSON object or an array of them, and other JSON
				// values are skipped. putResult is called once per saved entry.
				Object obj = JSON.parse(log);
				
				if(obj instanceof JSONObject) {
					this.putResult(this.keyManager.saveLog((JSONObject)obj));
				}
				else if(obj instanceof JSONArray) {
					JSONArray logArr = (JSONArray)obj;
					for (Object object : logArr) {
						this.putResult(this.keyManager.saveLog((JSONObject)object));
					}
				}
			}
		}
		else {
			this.putErrResult(SignatureMck.LOGINFO_NULL);
		}
	}
	
	
	public void image() throws Exception {
		Map<String, String[]> param = this.getParaMap();
		String[] signsns = param.get("signsn");
		String[] sealImgs = param.get("sealImg");

		// signsn and sealImg are paired by position, so the j-th image is stored under the j-th
		// serial.
		for (int j = 0; j < sealImgs.length; j++) {
			String signsn = signsns[j];
			String sealImg = sealImgs[j];
			
			SectionUtils.put(signsn,
			/* */SignatureUtils.getSealData(signsn, sealImg, null));
		}
		this.putResult("result", true);
	}


	/**
	 * Clear drops RestInterceptor here, so the raw image bytes are rendered as a GIF rather than
	 * wrapped in a JSON reply.
	 */
	@Clear
	public void image_() throws Exception {
		String signsn = this.getPara("signsn");
		// A + sent unescaped in the query string arrives as a space after form decoding, so it is
		// restored before the lookup.
		signsn = signsn.replace(' ', '+');

		byte[] data = (byte[]) SectionUtils.get(signsn);
		this.renderByteArray(data, "image/gif");
	}

	/**
	 * 保存html签章数据
	 */
	public void saveHtmlSignature() {
		HtmlSignature htmlSign = new HtmlSignature();
		htmlSign.setDocumentId(this.getPara("documentId"));
		htmlSign.setSignatureId(this.getPara("signatureId"));
		htmlSign.setSignature(this.getPara("signaturedata"));
		htmlSign.setCachepath(this.getPara("cachepath"));

		H5DaoFactory.getIH5Signature().save(htmlSign);
		this.putResult("result", true);
	}


	public void reomveHtmlSignature() {
		String documentId = this.getPara("documentId");
		String signatureId = this.getPara("signatureId");

		List<HtmlSignature> list = H5DaoFactory.getIH5Signature().getSignatureByDocumentId(documentId);
		if (list != null && list.size() > 0) {
			for (HtmlSignature sign : list) {
				if (signatureId.equals(sign.getSignatureId())) {
					// Removal is tried only when the document already holds a signature with this
					// id. result is true only when that removal succeeds and false in every other
					// case.
					if (H5DaoFactory.getIH5Signature().removeSignatureBySignatureId(documentId, signatureId)) {
						this.putResult("result", true);
						return;
					}
				}
			}
			this.putResult("result", false);
		}
		else {
			this.putResult("result", false);
		}

	}


	public void getHtmlSignature() {
		List<HtmlSignature> list = H5DaoFactory.getIH5Signature().getSignatureByDocumentId(this.getPara("documentId"));
		if (list != null && list.size() > 0) {
			Ret ret = new Ret();
			ret.put("result", true);

			JSONArray ja = new JSONArray();
			JSONObject json = null;
			for (HtmlSignature sign : list) {
				json = new JSONObject();
				json.put("signatureId", sign.getSignatureId());
				json.put("signature", sign.getSignature());
				ja.add(json);
			}

			// The signatures go out as a JSON array serialized into a string, with each entry
			// carrying signatureId and signature.
			ret.put("sign", ja.toString());
			this.putResult(ret);
		}
		else {
			this.putResult("result", false);
		}
	}
}
