/*
 * Passes only when every header rule in the annotation holds for the current request.
 */
package com.jfinal.ext.verifier.validator.impl;

import com.jfinal.ext.verifier.anno.Header;
import com.jfinal.kit.StrKit;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class HeaderValidator extends AbstractValidator<Header> {

	@Override
	protected boolean isCustomValid() {
		return true;
	}

	@Override
	protected boolean isValid(final int paramIdx, final CharSequence value) {
		// Names are lower-cased so that plain-name rules match headers regardless of case.
		final List<String> headerNames=new LinkedList<>();
		for (final Enumeration<String> names = c.getRequest().getHeaderNames(); names.hasMoreElements();) {
			headerNames.add(names.nextElement().toLowerCase());
		}
		for(final String headerName : anno.value()){
			
			// A "name=value" rule looks up the header by its trimmed name and needs it to equal
			// the trimmed value exactly, so "X-Token= abc" requires "abc". A blank name fails.
			if(headerName.indexOf("=")>=0){
				final String hName=headerName.substring(0,headerName.indexOf("="));
				final String hValue=headerName.substring(headerName.indexOf("=")+1);
				if(StrKit.isBlank(hName) || !hValue.trim().equals(c.getHeader(hName.trim()))){
					return false;
				}
				continue;
			}
			
			if(headerNames.contains(headerName.trim().toLowerCase())){
				continue;
			}
			return false;
		}
		return true;
	}

}
