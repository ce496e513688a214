/*
 * JFinal configuration that TestServer's filter loads. It enables dev mode and sets the upload
 * directory to target/upload as an absolute path. Each route prefix maps to a controller nested in
 * the test class that calls it; the engine, plugin, interceptor and handler hooks are left empty.
 */
package com.jfinal.ext;

import com.jfinal.config.Constants;
import com.jfinal.config.Handlers;
import com.jfinal.config.Interceptors;
import com.jfinal.config.JFinalConfig;
import com.jfinal.config.Plugins;
import com.jfinal.config.Routes;
import com.jfinal.ext.model.ModelWebTest;

/**
 * The JFinal 3.0 application the library's tests run their actions in.
 */
public class TestApp extends JFinalConfig {

	public void configConstant(Constants me) {
		me.setDevMode(true);
		me.setBaseUploadPath(new java.io.File("target/upload").getAbsolutePath());
	}

	public void configRoute(Routes me) {
		// Each prefix must match the paths the tests request; for example, ExcelUploadTest posts
		// to /excel.
		me.add("/model", ModelWebTest.ModelController.class);
		me.add("/verify", com.jfinal.ext.verifier.VerifierTest.VerifyController.class);
		me.add("/sqlv1", com.jfinal.ext.pingsql.SqlWhereTest.V1Controller.class);
		me.add("/sqlv2", com.jfinal.ext.pingsql.SqlWhereTest.V2Controller.class);
		me.add("/pinsql", com.jfinal.ext.pingsql.SqlWhereTest.PinController.class);
		me.add("/excel", com.jfinal.ext.inteceptor.execl.ExcelUploadTest.UploadController.class);
	}

	public void configEngine(com.jfinal.template.Engine me) {
	}

	public void configPlugin(Plugins me) {
	}

	public void configInterceptor(Interceptors me) {
	}

	public void configHandler(Handlers me) {
	}
}
