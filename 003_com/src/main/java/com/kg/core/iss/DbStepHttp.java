/*
 * Builds a message in an IMsgServer2006 object, posts it as the body of an HTTP POST to the given
 * URL, and loads the reply back into the same object. The constructor marks the message as HTML.
 * Callers chain set() calls, then call send(), then read reply fields with get() or getError().
 * The message object is shared across these calls, so reads made after send() see the server's
 * reply. A refused connection or a missing resource on the server becomes a MessageException
 * carrying the server error code.
 */
package com.kg.core.iss;

import com.google.common.io.ByteStreams;
import com.jfinal.ext.exception.MessageException;
import com.jfinal.kit.StrKit;
import com.jfinal.utils.helper.IOHelper;
import com.kg.web.SignatureMck;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbStepHttp{

	private Logger log = LoggerFactory.getLogger(DbStepHttp.class);
	String url;
	IMsgServer2006 msgServer = new IMsgServer2006();
	public DbStepHttp(String url){
		this.url = url;
        msgServer.SetMsgByName("DOCUMENTTYPE","HTML");
	}
	public DbStepHttp set(String key,String value){
		log.debug("{} = {}",key,value);
		msgServer.SetMsgByName(key,value);
		return this;
	}
	/**
	 * 发送到ISS
	 * @return
	 */
	public boolean send() throws Exception{

        URL objUrl = new URL(url);
        HttpURLConnection urlConn  = null;
        OutputStream outStream = null;
        InputStream inputStream = null;
        try{
	        urlConn = (HttpURLConnection) objUrl.openConnection();

	        urlConn.setRequestMethod("POST");
	        urlConn.setDoOutput(true);
	        urlConn.setReadTimeout(20000);
	        urlConn.setConnectTimeout(20000);
	        urlConn.connect();
	        outStream = urlConn.getOutputStream();
            // The DBSTEP field is set on every send, just before the message is turned into bytes.
            msgServer.SetMsgByName("DBSTEP","DBSTEP");
			byte[] databytes = msgServer.MsgVariant();
	        outStream.write(databytes);
	        outStream.flush();

	        inputStream = urlConn.getInputStream();

	        byte[] packData = ByteStreams.toByteArray(inputStream);


		    // The reply bytes are parsed into the same message object, so get() and getError()
		    // after this point read the server's fields.
		    msgServer.MsgTextClear();
	        msgServer.MsgVariant(packData);
	    	// Success means the reply left FError blank; otherwise the text is available from
	    	// getError().
	    	return getError() == null;
        }catch(ConnectException e){
        	throw new MessageException(SignatureMck.ISIGNATURESERVER_ERROR,e);
        }catch(FileNotFoundException e){
        	throw new MessageException(SignatureMck.ISIGNATURESERVER_ERROR,e);
        }finally{
        	IOHelper.closeQuietly(outStream);
        	IOHelper.closeQuietly(inputStream);
        }
	}

	/**
	 * Null, empty and whitespace-only error text all map to null, so callers only need a null
	 * check.
	 */
	public String getError(){
		String err = msgServer.FError;
		return  StrKit.notBlank(err) ? err : null;
	}
	public String get(String key){
		String r = msgServer.GetMsgByName(key);
		log.debug("{} = {}",key,r);
		return r;
	}

}
