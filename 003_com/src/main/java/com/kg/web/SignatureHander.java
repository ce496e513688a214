/*
 * Removes "/iSignatureHTML5" from the target and wraps requests under /rest in
 * SignatureRequestWrapper, so their parameters come from its own map. It then passes the possibly
 * changed target and request to the next handler.
 */
package com.kg.web;

import com.jfinal.handler.Handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SignatureHander extends Handler {

	@Override
	public void handle(String target, HttpServletRequest request, HttpServletResponse response, boolean[] isHandled) {
		HttpServletRequest wrapped = request;

		// Removes every occurrence, not only a prefix, so "/iSignatureHTML5/rest/x" becomes
		// "/rest/x".
		target = target.replace("/iSignatureHTML5",""); 
		
		// wrap rest requests, except a few excluded endpoints
		if(target.startsWith("/rest")) {
			wrapped = wrapRequest(target,request, wrapped);
		}
		request = wrapped;
		
        super.next.handle(target, request, response, isHandled);
	}

	private HttpServletRequest wrapRequest(String target, HttpServletRequest request, HttpServletRequest wrapped) {
		// Matches exactly: these three targets keep the original request, so the wrapper never
		// reads their body.
		if(!"/rest/signature/image_".equals(target)) {
			if(!"/rest/key/SealIsExpired".equals(target)){
				if(!"/rest/key/getTimeStamp".equals(target)){
					wrapped=new SignatureRequestWrapper(request);
				}
			}
		}
		return wrapped;
	}

}
