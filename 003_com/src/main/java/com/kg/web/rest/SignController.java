/*
 * Handles signing and signature checks under /rest/sign. index first verifies the key password
 * through KeyManager and signs with SignManager only when that check passes; otherwise it returns
 * the verify reply. verify needs no key and picks a SignManager by certificate type.
 */
package com.kg.web.rest;

import com.jfinal.aop.Before;
import com.jfinal.ext.route.ControllerBind;
import com.jfinal.ext.service.ServiceFactory;
import com.jfinal.kit.Ret;
import com.kg.core.seal.SignatureUtils;
import com.kg.web.KgController;
import com.kg.web.rest.service.KeyManager;
import com.kg.web.rest.service.SignManager;

@Before(RestInterceptor.class)
@ControllerBind(controllerKey = "/rest/sign")
public class SignController extends KgController {

	KeyManager keyManager = ServiceFactory.use(KeyManager.class);

	public void index() throws Exception {

		SignManager signManager = ServiceFactory.use(SignManager.class);

		String signsn = this.getPara("signsn");

		Ret ret = this.keyManager.verify(
		/* */this.getPara("keysn"),
		/* */this.getPara("usercode"),
		/* */this.getPara("password"));

		// Relies on KeyManager.verify storing a Boolean under result.
		boolean result = (boolean) ret.get("result");
		if(result) {
			
			Ret result_ = signManager.sign(
			/* */this.getPara("keysn"),
			/* */signsn,
			/* */this.getPara("signdata"));
			this.putResult(result_);
		}else {
			this.putResult(ret);
		}
	}



	public void verify() throws Exception {
		String signdata = null, signeddata = null,
		/* */crtdata = null, certType = null;

		
		signdata = this.getPara("signdata");
		signeddata = this.getPara("signeddata");
		crtdata = this.getPara("crtdata");
		certType = this.getPara("certType");

		boolean html2sign = Boolean.valueOf(this.getPara("html2sign"));
		if (html2sign) {
			// Signed HTML is first reduced to the data that was signed. The charset is UTF-8 only
			// when isUTF8 is "true" in any letter case; otherwise, including when isUTF8 is
			// absent, it is GBK.
			signdata = SignatureUtils.calHTML2SignData(
			/* */this.getPara("signsn"),
			/* */signdata,
			/* */Boolean.valueOf(this.getPara("isUTF8")) ? "UTF-8" : "GBK");
		}
		
		// A certType of server, like an absent certType, selects SignManager with a null name,
		// while any other value is passed as the service name.
		SignManager signManager = ServiceFactory.use(SignManager.class, "server".equals(certType)?null:certType);
		this.putResult(signManager.verify(signdata, signeddata, crtdata));
	}
}
