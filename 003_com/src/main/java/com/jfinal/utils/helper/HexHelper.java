/*
 * Converts bytes to lowercase hexadecimal, two characters per byte with the high nibble first.
 */
package com.jfinal.utils.helper;

public class HexHelper {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** 字节转十六进制字符串 */
    public static String stringify(byte[] data) {
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking after the shift keeps negative bytes from sign-extending, so -1 gives ff.
            chars[i * 2] = DIGITS[(data[i] >> 4) & 0xf];
            chars[i * 2 + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(chars);
    }
}
