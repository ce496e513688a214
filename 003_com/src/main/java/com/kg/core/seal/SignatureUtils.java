/*
 * Helpers for signature values and seal image data. calHTML2SignData joins field=value pairs from
 * a JSON array, hashes the text with MD5 and HMAC-MD5, and encodes both with a Base64 keyed by
 * signsn. The other methods pack and unpack seal images as signsn followed by encoded bytes. For
 * BMP images, the bytes are zlib-compressed behind a four-byte little-endian length header, which
 * getSealData strips again.
 */
package com.kg.core.seal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.utils.helper.Base64Helper;
import com.kg.core.Base64;
import com.kg.core.HMACMD5;
import com.kg.core.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
	/**
	 * 计算签名
	 * @param signsn
	 * @param jsonstr
	 * @param code
	 * @return
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException 
	 */
	public static String calHTML2SignData(String signsn,String jsonstr,String code) throws UnsupportedEncodingException, NoSuchAlgorithmException{
	
	StringBuffer val = new StringBuffer();
	JSONArray json = JSONArray.parseArray(jsonstr);
	if(json != null){
		int size = json.size()	;
		for ( int i = 0; i < size; i++){
			if(i != 0){	
				val.append("@_@");	
			}
			
			JSONObject pddata = (JSONObject)json.get(i);	
			// For example, [{"field":"a","value":"x\r\ny"},{"field":"b","value":"z"}] yields
			// "a=x;y@_@b=z". Line breaks inside values become ";" so they cannot be confused with
			// the record breaks added below.
			val.append(pddata.getString("field")+"="+pddata.getString("value").replaceAll("\r\n", ";"));
		}
			
	}
	String signdata = val.toString();
	
	String signatureValue = null;
	String signatureValue_MD5 = null;
	String signatureValue_HMACMD5 = null;
	MD5 md5 = new MD5();

	String webDocValue = signdata ;
	// A trailing separator is added only to non-blank text; the next line turns every separator
	// into CRLF. The example becomes "a=x;y\r\nb=z\r\n", while an empty array hashes the empty
	// string.
	if( ((webDocValue!=null) && !"".equals(webDocValue.trim()) ) && !webDocValue.endsWith("@_@") ){
		webDocValue = webDocValue + "@_@";		
	}
	webDocValue = webDocValue.replaceAll("@_@", "\r\n");
	signatureValue_MD5 = md5.md5Str(webDocValue.getBytes(code));
	String key = "HMAC_KEY_PLACEHOLDER";
	byte[] signatureValue_HMACMD5_byte = HMACMD5.getHmacMd5Bytes(key.getBytes(), webDocValue.getBytes(code));


	Base64 signBase64 = Base64.of(signsn);
	
	// ISO-8859-1 maps each byte to one char and back, so this round trip keeps the HMAC bytes
	// unchanged.
	signatureValue_HMACMD5 = new String(signatureValue_HMACMD5_byte,"ISO-8859-1");
	signatureValue_HMACMD5 = signBase64.encode(signatureValue_HMACMD5.getBytes("ISO-8859-1"));
	signatureValue_MD5 = signBase64.encode(signatureValue_MD5.getBytes("ISO-8859-1"));
	
	// The result has the form "<encoded MD5>%<encoded HMAC>".
	signatureValue = signatureValue_MD5 + "%" + signatureValue_HMACMD5;

	return signatureValue;


	}
	
	
	public final static byte[] getImage(String signsn,String sealData){
		// If signsn occurs, only the text after it is decoded with a keyed Base64Helper; otherwise
		// the whole string is decoded with the default one.
		int x = sealData.indexOf(signsn);
		if(x!=-1){
			String tempimgStr = sealData.substring(x+signsn.length());
			return Base64Helper.of(signsn).decode(tempimgStr.getBytes());
		}else{
			return Base64Helper.of().decode(sealData.getBytes());
		}
	}
	
	/**
	 * 取原始印章数据
	 * @param signsn
	 * @param sealData
	 * @param ext 
	 * @return
	 * @throws IOException
	 */
	public final static byte[] getSealData(String signsn,String sealData,String ext)throws IOException{
		int x = sealData.indexOf(signsn);
		byte[] data = null;
		if(x == -1){
			data = Base64.of(signsn).decode(sealData);
		}else{
			// Skips 65 characters from where signsn starts, a fixed width, whereas getImage skips
			// signsn.length().
			data = Base64.of(signsn).decode(sealData.substring(x+65));
		}
		
		if(".bmp".equals(ext)){
			// The first four bytes are the length header written by getSignDataBmp. Data shorter
			// than four bytes makes this size negative and throws.
			byte[] compressed = new byte[data.length-4];
	        for (int i = 4; i < data.length; i++) {//跳过前4个字节的长度头
	            compressed[i - 4] = data[i];
	        }
		    return ZlibCompression.decompress(compressed);
		}else{
	        return data;
		}
        
	}
	
	/**
	 * 包装签章数据
	 * @param keysn
	 * @param signsn
	 * @param imageData
	 * @return
	 */
	public static String getSignData(String keysn,String signsn,byte[] imageData){
		Base64Helper bhep = Base64Helper.of(signsn);
		// The output is signsn followed by the encoded bytes, which is the layout that getImage
		// and getSealData search for.
		String signData = signsn + bhep.encode(imageData);
		return signData;
	}
	
	/**
	 * 压缩bmp图片
	 * @param keysn
	 * @param signsn
	 * @param imageData
	 * @return
	 * @throws IOException 
	 */
	public static String getSignDataBmp(String keysn,String signsn,byte[] imageData,long imgOrilength) throws IOException{
		
		byte[] data = ZlibCompression.compress(imageData);
		byte[] packed  = new byte[data.length + 4];
        byte[] b = new byte[4];
        // The header is little-endian. For example, 1000 (0x3E8) is stored as E8 03 00 00, and
        // bits above 32 are dropped.
        b[3] = (byte) (imgOrilength >> 24);
        b[2] = (byte) (imgOrilength >> 16);
        b[1] = (byte) (imgOrilength >> 8);
        b[0] = (byte) (imgOrilength);
        for(int i=0;i<b.length;i++){
        	packed[i] = b[i];
        }
        for (int i = 0; i < data.length; i++) {
            packed[i + 4] = data[i];
        }
		return getSignData(keysn,signsn,packed);
	}
	
	

}
