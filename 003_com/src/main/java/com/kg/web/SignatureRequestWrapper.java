/*
 * Replaces servlet parameter lookup with the wrapper's own map. Without a hookback parameter it
 * reads the body line by line as key=value pairs and sets the h5CrossDomian attribute. With one it
 * reuses the container's parameter map. Body values are kept verbatim, with no URL decoding.
 */
package com.kg.web;

import com.google.common.collect.Maps;
import com.jfinal.kit.StrKit;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class SignatureRequestWrapper extends HttpServletRequestWrapper {

	Map<String, String[]> datas = Maps.newHashMap();

	public SignatureRequestWrapper(HttpServletRequest request) {
		super(request);
		String hookback = request.getParameter("hookback");

		if (StrKit.isBlank(hookback)) {
			try {
				this.setAttribute("h5CrossDomian", true);// 请求到来，添加标示
				BufferedReader br = request.getReader();
				String s = null;
				// body lines of the form key=value, repeated keys collected into one array
				while ((s = br.readLine()) != null) {
					int inx = s.indexOf("=");

					// Skips lines with no "=" or that start with one; "a=b=c" gives key "a" and
					// value "b=c".
					if (inx > 0) {
						String key = s.substring(0, inx);
						String val = s.substring(inx + 1);
						String[] string = datas.get(key);
						if (string == null) {
							string = new String[] { val };
							datas.put(key, string);
						} else {
							// A repeated key grows its array by one, so "k=1" followed by "k=2"
							// gives {"1","2"}.
							String[] newStr = new String[string.length + 1];
							System.arraycopy(string, 0, newStr, 0, string.length);
							newStr[string.length] = val;
							datas.put(key, newStr);
						}

					}
				}
			} catch (IOException e) {
				// Read failures leave the constructor as an unchecked exception.
				throw new RuntimeException(e);
			}
		} else {
			this.datas = request.getParameterMap();
		}
	}

	@Override
	public String getParameter(String name) {
		String[] val = this.datas.get(name);
		if (val == null) {
			return null;
		}
		// When a key repeats, only its first value is returned.
		return val[0];
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		return datas;
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(datas.keySet());
	}

}
