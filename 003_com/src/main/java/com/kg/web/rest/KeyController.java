/*
 * Exposes key operations under /rest/key. Each action reads request parameters, passes them to a
 * KeyManager fetched once in the constructor, and hands the returned Ret to putResult.
 * RestInterceptor wraps every action. getTimeStamp instead asks the signature server directly over
 * DbStepHttp.
 */
package com.kg.web.rest;

import com.jfinal.aop.Before;
import com.jfinal.ext.conf.ConfHelper;
import com.jfinal.ext.route.ControllerBind;
import com.jfinal.ext.service.ServiceFactory;
import com.jfinal.kit.Ret;
import com.kg.core.iss.DbStepHttp;
import com.kg.core.signature.SignatureConf;
import com.kg.web.KgController;
import com.kg.web.rest.service.KeyManager;

import java.util.Date;

@Before(RestInterceptor.class)
@ControllerBind(controllerKey = "/rest/key")
public class KeyController extends KgController {
	KeyManager keyManager;

	public KeyController() {
		this.keyManager = ServiceFactory.use(KeyManager.class);
	}

	public void load() throws Exception {
		// The argument order differs from verify: usercode comes first here and keysn second.
		Ret result = this.keyManager.loadSeal(
		/* */this.getPara("usercode"),
		/* */this.getPara("keysn"),
		/* */this.getPara("signname"),
		/* */this.getPara("authcode"));

		this.putResult(result);
	}

	public void verify() throws Exception {
		Ret result = this.keyManager.verify(this.getPara("keysn"),
		/* */this.getPara("usercode"),
		/* */this.getPara("password"));

		this.putResult(result);
	}

	public void modifyPwd() throws Exception {
		Ret result = this.keyManager.modifyPwd(
		/* */this.getPara("keysn"),
		/* */this.getPara("usercode"),
		/* */this.getPara("oldPwd"),
		/* */this.getPara("newPwd"));

		this.putResult(result);
	}

	public void SealIsExpired() throws Exception {
		// Year, month, date and index are forwarded as raw strings, so any parsing of them happens
		// in KeyManager.
		Ret result = this.keyManager.SealIsExpired(
		/* */this.getPara("keysn"),
		/* */this.getPara("year"),
		/* */this.getPara("month"),
		/* */this.getPara("date"),
		/* */this.getPara("index"));
		
		this.putResult(result);
	}

	/**
	 * 获取时间戳
	 */
	public void getTimeStamp() {
		Ret ret = new Ret();
		String url = ConfHelper.use(SignatureConf.class).getiSignatureServerUrl();
		DbStepHttp http = new DbStepHttp(url);
		// Only the SERVERDATETIME field of the server's reply is used.
		http.set("OPTION", "CHECKSIGNBYALL");
		http.set("KEYSN", this.getPara("keysn"));
		try {
			if (http.send()) {
				ret.put("result", true);
				ret.put("timestamp", http.get("SERVERDATETIME"));
			} else {
				ret.put("result", false);
				ret.put("timestamp", new Date().getTime());
			}
		} catch (Exception e) {
			ret.put("result", false);
			ret.put("timestamp", new Date().getTime());
		}
		this.putResult(ret);
	}
}
