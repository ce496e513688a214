/*
 * Builds one Ret result per request and keeps it in the "result" request attribute, so successive
 * putResult and putErrResult calls add to the same object. Both depend on a RestConstants stored
 * under "rest" to name the success flag and message keys.
 */
package com.kg.web;

import com.jfinal.ext.controller.BaseController;
import com.jfinal.feature.message.Mck;
import com.jfinal.feature.message.MessageHelper;
import com.jfinal.kit.Ret;
import com.kg.web.rest.RestConstants;

public class KgController extends BaseController {
	public Ret getResult(){
		RestConstants rest = (RestConstants) getRequest().getAttribute("rest");
		Ret ret = (Ret) getRequest().getAttribute("result");
		if(ret==null) {
			ret =new Ret();
			// A new result starts flagged as a success; the "rest" attribute must already be set
			// or this throws.
			ret.put(rest.getResult(),rest.getResult(true));
			getRequest().setAttribute("result",ret);
		}
		return ret;
	}
	
	public Ret putErrResult(Mck mck){
		RestConstants rest = (RestConstants) getRequest().getAttribute("rest");
		Ret ret = (Ret) getRequest().getAttribute("result");
		if(ret==null) {
			ret =new Ret();
			getRequest().setAttribute("result",ret);
		}
		// Overwrites the success flag with false even if getResult set it to true earlier, then
		// adds the error code and the message for the request locale.
		ret.put(rest.getResult(),rest.getResult(false));
		ret.put("errcode",mck.getCode());
		ret.put(rest.getMSG(), mck.getMsg(getLocale()));
		return ret;
	}
	public Ret putErrResult(String key){
	return 	putErrResult(MessageHelper.getMck(key));
	}
	
	public Ret putResult(String key,Object val){
		Ret ret = getResult();
		ret.put(key, val);
		return ret;
	}
	
	public Ret putResult(Ret obj){
		Ret ret = getResult();
		ret.put(obj);
		return ret;
	}
}
