/*
 * Answers /rest with the current server time, in epoch milliseconds as a string, under the key
 * value.
 */
package com.kg.web.rest;

import com.jfinal.aop.Before;
import com.jfinal.ext.route.ControllerBind;
import com.kg.web.KgController;

@Before(RestInterceptor.class)
@ControllerBind(controllerKey = "/rest")
public class RestController extends KgController {
	public void index() throws Exception {
		this.putResult("value", System.currentTimeMillis() + "");
	}
}
