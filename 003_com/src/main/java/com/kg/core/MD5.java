/*
 * Computes an MD5 digest of a byte array in init, update and final steps. md5Str creates a fresh
 * MD5Ctx, and MD5Init loads the starting state. MD5Update counts the bits and feeds whole 64-byte
 * blocks to MD5Transform. MD5Final pads the tail, appends the bit length and hashes the last
 * block. The 16 digest bytes are returned as an ISO-8859-1 string, one char per byte, so a caller
 * gets the bytes back by encoding with the same charset. Each call builds its own context, so an
 * MD5 object keeps no state between calls.
 */
package com.kg.core;

import java.io.UnsupportedEncodingException;

public class MD5 {
	/**
	 * Per-digest state: State is the four-word chaining value, Count is the message length in bits
	 * with the low word in Count[0], and BufChar holds the partial 64-byte block.
	 */
	class MD5Ctx {
	    int[] State = new int[4];//[0..3] of Long;
	    int[] Count = new int[2];//: array[0..1] of Long;
	    byte[] BufChar = new byte[64];//array[0..63] of Byte;
	}

	// 将小端字节序的字节数组解码为 int 数组
	private void Decode(int output[],
	                    byte input[],
	                    int len) {
	    // Builds one int from each group of four bytes, so len must be a multiple of 4 and output
	    // needs len/4 slots. For example, bytes 01 02 03 04 become 0x04030201, and 64 bytes fill
	    // X[0..15].
	    int i, j;
	    for(i = 0, j = 0; j < len; i++,j+=4){
	        int value = (b2iu(input[j])) | (b2iu(input[j + 1])<<8) |
	          (b2iu(input[j+2])<<16) | (b2iu(input[j+3])<<24);
	        output[i] = value;
	    }
	}

	// 由于Java中没有unsigned 类型，需要将byte转为 int，以便后续运算
	private static int b2iu(byte b) {
	    // For example, byte -1 (0xFF) becomes 255.
	    return b < 0 ? b & 0xff : b;
	}

	/**
	 * Each round helper adds the round's mixing function of X, Y and Z, plus the prepared word, to
	 * W. It then rotates left by S bits, using >>> so no sign bits are shifted in, and adds X.
	 * Here the mixing function takes Y's bit wherever X has a 1 and Z's bit elsewhere.
	 */
	private int Round1(int W, int X, int Y, int Z, int Data, int S)
	                   {
	    W = W+( Z ^ (X & (Y ^ Z) )) + Data;
	    W = (W << S) | (W >>> (32-S));
	    W = W +X;
	    return W;
	}

	/**
	 * The mixing function takes X's bit wherever Z has a 1 and Y's bit elsewhere.
	 */
	private int Round2(int W, int X, int Y, int Z, int Data, int S)
	                   {
	    W = W+( Y ^ (Z & (X ^ Y) ) ) + Data;
	    W = (W << S) | (W >>> (32-S));
	    W = W + X;
	    return W;
	}

	/**
	 * The mixing function is the bitwise parity of X, Y and Z.
	 */
	private int Round3(int W, int X, int Y, int Z, int Data,
	                  int S) {
	    W = W+( X ^ Y ^ Z ) + Data;
	    W = (W << S) | (W >>> (32-S));
	    W = W + X;
	    return W;
	}

	/**
	 * The mixing function is Y XOR (X OR NOT Z).
	 */
	private int Round4(int W, int X, int Y, int Z, int Data, int S)
	                   {
	    W = W + (Y ^ (X | (~Z))) + Data;
	    W = (W << S) | (W >>> (32-S));
	    W = W + X;
	    return W;
	}

	/**
	 * Hashes one 64-byte block. It decodes the block into sixteen words and runs four rounds of
	 * sixteen steps, each updating one of A, B, C and D in rotation. The results are added into
	 * Buf, which carries the state from block to block. Each step's additive constant is written
	 * as a signed int added to X[k], and int overflow wraps, which gives the 32-bit modular sums
	 * the steps need. Data must hold at least 64 bytes.
	 */
	private void MD5Transform(int[]/* [0..3] of Long */Buf,
	                         byte[]/* [0..63] of Byte */ Data) {
	    int[] X = new int[16];
	    Decode(X, Data, 64);
	    int A = Buf[0];
	    int B = Buf[1];
	    int C = Buf[2];
	    int D = Buf[3];
	    A = Round1(A, B, C, D, X[0] - 680876936, 7);
	    D = Round1(D, A, B, C, X[1] - 389564586, 12);
	    C = Round1(C, D, A, B, X[2] + 606105819, 17);
	    B = Round1(B, C, D, A, X[3] - 1044525330, 22);
	    A = Round1(A, B, C, D, X[4] - 176418897, 7);
	    D = Round1(D, A, B, C, X[5] + 1200080426, 12);
	    C = Round1(C, D, A, B, X[6] - 1473231341, 17);
	    B = Round1(B, C, D, A, X[7] - 45705983, 22);
	    A = Round1(A, B, C, D, X[8] + 1770035416, 7);
	    D = Round1(D, A, B, C, X[9] - 1958414417, 12);
	    C = Round1(C, D, A, B, X[10] - 42063, 17);
	    B = Round1(B, C, D, A, X[11] - 1990404162, 22);
	    A = Round1(A, B, C, D, X[12] + 1804603682, 7);
	    D = Round1(D, A, B, C, X[13] - 40341101, 12);
	    C = Round1(C, D, A, B, X[14] - 1502002290, 17);
	    B = Round1(B, C, D, A, X[15] + 1236535329, 22);
	    A = Round2(A, B, C, D, X[1] - 165796510, 5);
	    D = Round2(D, A, B, C, X[6] - 1069501632, 9);
	    C = Round2(C, D, A, B, X[11] + 643717713, 14);
	    B = Round2(B, C, D, A, X[0] - 373897302, 20);
	    A = Round2(A, B, C, D, X[5] - 701558691, 5);
	    D = Round2(D, A, B, C, X[10] + 38016083, 9);
	    C = Round2(C, D, A, B, X[15] - 660478335, 14);
	    B = Round2(B, C, D, A, X[4] - 405537848, 20);
	    A = Round2(A, B, C, D, X[9] + 568446438, 5);
	    D = Round2(D, A, B, C, X[14] - 1019803690, 9);
	    C = Round2(C, D, A, B, X[3] - 187363961, 14);
	    B = Round2(B, C, D, A, X[8] + 1163531501, 20);
	    A = Round2(A, B, C, D, X[13] - 1444681467, 5);
	    D = Round2(D, A, B, C, X[2] - 51403784, 9);
	    C = Round2(C, D, A, B, X[7] + 1735328473, 14);
	    B = Round2(B, C, D, A, X[12] - 1926607734, 20);
	    A = Round3(A, B, C, D, X[5] - 378558, 4);
	    D = Round3(D, A, B, C, X[8] - 2022574463, 11);
	    C = Round3(C, D, A, B, X[11] + 1839030562, 16);
	    B = Round3(B, C, D, A, X[14] - 35309556, 23);
	    A = Round3(A, B, C, D, X[1] - 1530992060, 4);
	    D = Round3(D, A, B, C, X[4] + 1272893353, 11);
	    C = Round3(C, D, A, B, X[7] - 155497632, 16);
	    B = Round3(B, C, D, A, X[10] - 1094730640, 23);
	    A = Round3(A, B, C, D, X[13] + 681279174, 4);
	    D = Round3(D, A, B, C, X[0] - 358537222, 11);
	    C = Round3(C, D, A, B, X[3] - 722521979, 16);
	    B = Round3(B, C, D, A, X[6] + 76029189, 23);
	    A = Round3(A, B, C, D, X[9] - 640364487, 4);
	    D = Round3(D, A, B, C, X[12] - 421815835, 11);
	    C = Round3(C, D, A, B, X[15] + 530742520, 16);
	    B = Round3(B, C, D, A, X[2] - 995338651, 23);
	    A = Round4(A, B, C, D, X[0] - 198630844, 6);
	    D = Round4(D, A, B, C, X[7] + 1126891415, 10);
	    C = Round4(C, D, A, B, X[14] - 1416354905, 15);
	    B = Round4(B, C, D, A, X[5] - 57434055, 21);
	    A = Round4(A, B, C, D, X[12] + 1700485571, 6);
	    D = Round4(D,A,B,C,X[3]-1894986606,10);
	    C = Round4(C,D,A,B,X[10]-1051523,15);
	    B = Round4(B,C,D,A,X[1]-2054922799,21);
	    A = Round4(A,B,C,D,X[8]+1873313359,6);
	    D = Round4(D,A,B,C,X[15]-30611744,10);
	    C = Round4(C,D,A,B,X[6]-1560198380,15);
	    B = Round4(B,C,D,A,X[13]+1309151649,21);
	    A = Round4(A,B,C,D,X[4]-145523070,6);
	    D = Round4(D,A,B,C,X[11]-1120210379,10);
	    C = Round4(C,D,A,B,X[2]+718787259,15);
	    B = Round4(B,C,D,A,X[9]-343485551,21);
	    // Adding to the old chaining value, rather than replacing it, keeps each block's input
	    // state in the result.
	    Buf[0] += A;
	    Buf[1] += B;
	    Buf[2] += C;
	    Buf[3] += D;
	}

	/**
	 * Writes the low byte of s into count consecutive slots starting at begin. A count of zero
	 * writes nothing.
	 */
	private void FillChar(byte[] Buf, int begin, int count, int s) {
	    for(int i = 0; i < count; i++) {
	        Buf[begin+i] = (byte) s;
	    }
	}

	/**
	 * Resets a context to the standard MD5 starting words, a zero bit count and a zeroed buffer.
	 * This must run before MD5Update.
	 */
	private void MD5Init(MD5Ctx MD5Context){
	    MD5Context.State[0] = 0x67452301;
	    MD5Context.State[1] = 0xEFCDAB89;
	    MD5Context.State[2] = 0x98BADCFE;
	    MD5Context.State[3] = 0x10325476;
	    MD5Context.Count[0] = 0;
	    MD5Context.Count[1] = 0;
	    for (int i = 0 ; i < 64; i++) {
	    	MD5Context.BufChar[i] = 0;
	    }
	}

	/**
	 * Copies len bytes from input[inpos..] to output[outpos..]. A len of zero copies nothing.
	 */
	private void Move(byte[] input, byte[]output, int inpos, int outpos, int len) {
	    for(int i = 0; i < len; i++)
	        output[outpos+i] = input[inpos+i];
	}

	/**
	 * Stores value as four bytes at index, lowest byte first, so 0x12345678 becomes 78 56 34 12.
	 * The array needs at least index+4 slots.
	 */
	private void intToBytes(byte out[], int index, int value) {
	    out[0+index] = (byte) (0xff & value);
	    out[1+index] = (byte) ((0xff00 & value) >>> 8);
	    out[2+index] = (byte) ((0xff0000 & value) >>> 16);
	    out[3+index] = (byte) ((0xff000000 & value) >>> 24);
	}
	
	// 小端字节序：bytes[0] 为最低位
	public static int bytesToInt(byte[] bytes) {
	    // Reverses intToBytes for the first four bytes. Each shifted byte is masked, so a negative
	    // byte cannot set higher bits: FF 00 00 00 gives 255, not -1.
	    int addr = bytes[0] & 0xFF;
	    addr |= ((bytes[1] << 8) & 0xFF00);
	    addr |= ((bytes[2] << 16) & 0xFF0000);
	    addr |= ((bytes[3] << 24) & 0xFF000000);
	    return addr;
	}

	/**
	 * Finishes the digest: pads the buffered tail, writes the bit length, hashes, and turns the
	 * four state words into 16 little-endian bytes.
	 */
	private String MD5Final(MD5Ctx MD5Context) {
	    String strResult = "";
	    short Cnt = 0;
	    char digest[] = new char[16];//array [0..15] of Byte;
	    int i = 0;
	    
	    for (i = 0; i < digest.length; i++) { 
	    	digest[i] = (char)i;
	    }
	    // Cnt is the number of bytes already buffered: the bit count divided by 8, modulo 64. For
	    // a 3-byte message Count[0] is 24, so Cnt is 3 and the 0x80 marker goes at index 3.
	    Cnt = (short) ((MD5Context.Count[0] >>> 3) & 0x3F);
	    byte P = (byte) Cnt;
	    MD5Context.BufChar[P] = (byte) 0x80;

	    P++;
	    // Cnt becomes the free space after the marker. If fewer than 8 bytes remain, the 8-byte
	    // length does not fit, so this block is zero-filled and hashed and a new block of 56 zeros
	    // starts. With Cnt 3, 60 bytes are free, and 52 zeros fill bytes 4 to 55.
	    Cnt = (short) (64 - 1 - Cnt);
	    if (Cnt < 8) {
	        FillChar(MD5Context.BufChar, P, Cnt, 0);
	        MD5Transform(MD5Context.State, MD5Context.BufChar);
	        FillChar(MD5Context.BufChar, 0, 56, 0);
	    }else{
	        FillChar(MD5Context.BufChar, P, Cnt - 8, 0);
	    }
	    
	    // 在末尾写入以位计的消息长度
	    intToBytes(MD5Context.BufChar, 56, MD5Context.Count[0]);
	    intToBytes(MD5Context.BufChar, 60, MD5Context.Count[1]);
	    MD5Transform(MD5Context.State, MD5Context.BufChar);
	    byte[] digestBytes = new byte[16];
	    strResult = "";
	    // State[0] is written first, each word lowest byte first, giving the 16 digest bytes in
	    // order.
	    for(i = 0; i < 4; i++){
	    	intToBytes(digestBytes, i * 4, MD5Context.State[i]);
	    }
	    // ISO-8859-1 maps every byte value 0 to 255 to one char, so the result has 16 chars. If
	    // the charset lookup failed, the empty string set above would be returned.
	    try {
			strResult = new String(digestBytes, Constants.ENCODING_ISO_8859_1);
		} catch (Exception e) {
		}
	    return strResult;
	}

	/**
	 * Adds the data length in bits to Count and hashes every complete 64-byte block, leaving the
	 * remainder in BufChar for MD5Final.
	 */
	private void MD5Update(MD5Ctx MD5Context, byte[] data) {
	    int Index = 0;
	    int len = 0;
		try {
			// Decoding as ISO-8859-1 yields one char per byte, so len equals data.length.
			len = new String(data, Constants.ENCODING_ISO_8859_1).length();
		} catch (UnsupportedEncodingException e) {
		}
	    int t  = MD5Context.Count[0];
	    MD5Context.Count[0] += len << 3;
	    // a carry out of the low word goes into the high word
	    if (Integer.compareUnsigned(t, MD5Context.Count[0]) > 0){
	    	MD5Context.Count[1]++;
	    }
	    // len >>> 29 is the part of len*8 that does not fit in 32 bits; it is 0 for any input
	    // shorter than 2^29 bytes.
	    MD5Context.Count[1] += len >>> 29;
	    // return an index into the char buffer where th next character should be stored
	    t = (t >>> 3) & 0x3F;
	    // When bytes are already buffered, t becomes the free space. Input that does not fill it
	    // is only copied in. Otherwise the block is completed and hashed, and reading continues
	    // from offset t of data.
	    if (t != 0) {
	        Index = t;
	        t = 64 - t;
	        if (len < t) {
	            Move(data, MD5Context.BufChar, 0, Index-1, len);
	            return;
	        }
	        Move(data, MD5Context.BufChar, 0, Index-1, t);
	        MD5Transform(MD5Context.State, MD5Context.BufChar);
	        len -= t;
	        Index = t;
	    }
	    // Whole 64-byte blocks are copied into BufChar and hashed one by one. For example, 150
	    // bytes into an empty context hash two blocks and leave 22 bytes.
	    while (64 <= len){
	        Move(data, MD5Context.BufChar, Index, 0, 64);
	        MD5Transform(MD5Context.State, MD5Context.BufChar);
	        Index += 64;
	        len -= 64;
	    }
	    // The remaining len bytes, always fewer than 64, wait in BufChar for MD5Final.
	    Move(data, MD5Context.BufChar, Index, 0, len);
	}

	/**
	 * 计算 MD5 摘要，结果以 ISO-8859-1 字符串形式返回
	 */
	public String md5Str(byte[] Value) {
	    // A new context per call lets one MD5 object digest any number of inputs independently.
	    String strResult = null;
	    MD5Ctx MD5Context = new MD5Ctx();
	    MD5Init(MD5Context);
	    MD5Update(MD5Context, Value);
	    strResult = MD5Final(MD5Context); 
	    return strResult;
	}
	/**
	 * 从一个字节数组到一个十六进制字符串
	 */
	public String byte2hex(byte[] b) {
	    // Masking with 0xFF gives 0 to 255, and a single hex digit gets a leading zero, so each
	    // byte yields exactly two lowercase chars: 0x0A gives "0a". An empty array gives an empty
	    // string.
	    String hs = "";
	    String stmp = "";
	    for (int n = 0; n < b.length; n++) {
	        stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
	        if (stmp.length() == 1)
	            hs = hs + "0" + stmp;
	        else
	            hs = hs + stmp;
	    }
	    return hs;
	}

	/**
	 * 从一个十六进制字符串到一个字节数组
	 */
	public static byte[] hex2byte(String str) {
	    // Returns null for null, blank, odd-length or non-hex input after trimming. Each pair is
	    // parsed with a 0X prefix and narrowed to a byte, so "ff" gives 255 and is stored as -1.
	    if (str == null)
	        return null;
	    str = str.trim();
	    int len = str.length();
	    if (len == 0 || len % 2 == 1)
	        return null;
	    byte[] b = new byte[len / 2];
	    try {
	        for (int i = 0; i < str.length(); i += 2) {
	            b[i / 2] = (byte) Integer.decode("0X" + str.substring(i, i + 2)).intValue();
	        }
	        return b;
	    } catch (Exception e) {
	        return null;
	    }
	}	
}
