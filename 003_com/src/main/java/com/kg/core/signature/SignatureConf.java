/*
 * Reads signature settings from WEB-INF/conf/system.txt through BaseConf: the SPI class name, the
 * server URL and the allowed cross-origin value, with a caller-supplied default for the last. Keys
 * must match the file exactly as written.
 */
package com.kg.core.signature;

import com.jfinal.core.JFinalHelper;
import com.jfinal.ext.conf.BaseConf;

import java.io.File;

public class SignatureConf extends BaseConf{
	
	
	@Override
	public File getConfigFile() {
		return new File(JFinalHelper.getWebInfPath("conf/system.txt"));
	}
	
	public String getSpiClass(){
		return get("signature.spi");
	}
	public String getiSignatureServerUrl(){
		return get("iSignautreServer.url");
	}
	
	//答应跨域
	public String getAccessControlAllowOrigin(String def){
		return get("signature.accessControlAllowOrigin",def);
	}
	

}
