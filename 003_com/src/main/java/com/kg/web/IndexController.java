/*
 * Maps the root path to six empty actions, so each request gets the framework's default view
 * rendering for that action.
 */
package com.kg.web;

import com.jfinal.ext.controller.BaseController;
import com.jfinal.ext.route.ControllerBind;

@ControllerBind(controllerKey = "/")
public class IndexController extends BaseController {
	public void index() {
	}

	public void server() {
	}

	public void mobile() {
	}

	public void client() {
	}

	public void index_min() {
	}

	public void server_min() {
	}
}
