/*
 * At startup, loads SignatureConf and passes its configured SPI class to SignatureSpi, so later
 * SignatureSpi.create calls use that class.
 */
package com.kg.web;

import com.jfinal.core.Startup;
import com.jfinal.ext.conf.ConfHelper;
import com.kg.core.SignatureSpi;
import com.kg.core.signature.SignatureConf;

public class SignatureStartup implements Startup {

	@Override
	public boolean start() {
		SignatureConf conf = ConfHelper.use(SignatureConf.class);
		SignatureSpi.setSpiClass(conf.getSpiClass());
		
		return false;
	}

}
