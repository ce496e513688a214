/*
 * Handles /demo by loading key/value pairs from the test/signature.txt file that
 * JFinalHelper.getWebInfPath resolves. Each value is passed to SignatureSpi.create, and the
 * response is a JSON map from each key to the resulting H5 data.
 */
package com.kg.test.demo;

import com.google.common.io.Closeables;
import com.jfinal.core.JFinalHelper;
import com.jfinal.ext.route.ControllerBind;
import com.kg.core.SignatureSpi;
import com.kg.web.KgController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@ControllerBind(controllerKey = "/demo")
public class DemoController extends KgController {

	public void index() throws Exception {

		Properties prop = new Properties();
		String file = JFinalHelper.getWebInfPath("/test/signature.txt");
		InputStream is = null;
		try {
			is = new FileInputStream(new File(file));
			prop.load(is);
			Map<Object, Object> result = new HashMap<>();
			Enumeration<Object> keys = prop.keys();
			while (keys.hasMoreElements()) {
				Object object = keys.nextElement();
				// An exception from create or getH5Data aborts the whole response, and the finally
				// block still closes the stream.
				result.put(object, SignatureSpi.create(prop.getProperty((String) object)).getH5Data());
			}
			renderJson(result);
		} finally {
			try {
				// With true, Guava logs and swallows any IOException from close and accepts a null
				// stream, which is left when the file could not be opened.
				Closeables.close(is, true);
			} catch (IOException ignored) {// quiet
			}
		}

	}
}
