/*
 * Computes an HMAC-MD5 of data under a raw key through the JCE Mac API.
 */
package com.kg.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACMD5 {

	public static byte[] getHmacMd5Bytes(byte[] key, byte[] data) throws NoSuchAlgorithmException {
		Mac mac = Mac.getInstance("HmacMD5");
		try {
			mac.init(new SecretKeySpec(key, "HmacMD5"));
		} catch (InvalidKeyException e) {
			// A key the Mac rejects is rethrown as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return mac.doFinal(data);
	}
}
