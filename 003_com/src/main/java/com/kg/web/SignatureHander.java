package com.kg.web;

import com.jfinal.handler.Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignatureHander extends Handler {

	@Override
	public void handle(String target, HttpServletRequest request, HttpServletResponse response, boolean[] isHandled) {
		HttpServletRequest request2 = request;

		target = target.replace("/iSignatureHTML5",""); 
		
		// wrap rest requests, except a few excluded endpoints
		if(target.startsWith("/rest")) {
			request2 = UploadImage(target,request, request2);
		}
		request = request2;
		
        super.next.handle(target, request, response, isHandled);
	}

	private HttpServletRequest UploadImage(String target, HttpServletRequest request, HttpServletRequest request2) {
		if(!"/rest/signature/image_".equals(target)) {
			if(!"/rest/key/SealIsExpired".equals(target)){
				if(!"/rest/key/getTimeStamp".equals(target)){
					request2=new SignatureRequestWrapper(request);
				}
			}
		}
		return request2;
	}

}
