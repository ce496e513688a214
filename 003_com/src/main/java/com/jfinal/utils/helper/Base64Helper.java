/*
 * Base64 codec driven by a 65-character key: the first character is the padding mark and the next
 * 64 form the alphabet, with a 256-entry reverse table built per instance for decoding. encode
 * packs three bytes into four symbols; decode gathers six-bit values and emits three bytes per
 * four symbols, then flushes any remainder.
 */
package com.jfinal.utils.helper;

import java.util.Arrays;

/**
 * 按密钥的Base64：密钥65个字符，第一个为补位符，其后64个为编码表
 */
public class Base64Helper {

    public static final String DEFAULT_KEY = "=ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final char pad;
    private final char[] alphabet;
    private final int[] values = new int[256];

    private Base64Helper(String key) {
        // Characters beyond the 65th are ignored.
        if (key == null || key.length() < 65) {
            throw new IllegalArgumentException("base64 key must have 65 characters");
        }
        this.pad = key.charAt(0);
        this.alphabet = key.substring(1, 65).toCharArray();
        Arrays.fill(values, -1);
        for (int i = 0; i < 64; i++) {
            // Characters are masked to their low byte for the table; a later duplicate overwrites
            // the earlier index.
            values[alphabet[i] & 0xff] = i;
        }
    }

    public static Base64Helper of() {
        return new Base64Helper(DEFAULT_KEY);
    }

    public static Base64Helper of(String key) {
        return new Base64Helper(key);
    }

    public String encode(byte[] data) {
        // Four symbols per started group of three bytes, e.g. 5 bytes give (5+2)/3*4 = 8
        // characters.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int n = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) n |= data[i + 2] & 0xff;
            sb.append(alphabet[(n >> 18) & 63]).append(alphabet[(n >> 12) & 63]);
            // A final group with one byte ends in two pads, one with two bytes in one pad.
            sb.append(i + 1 < data.length ? alphabet[(n >> 6) & 63] : pad);
            sb.append(i + 2 < data.length ? alphabet[n & 63] : pad);
        }
        return sb.toString();
    }

    public byte[] decode(String data) {
        // Sized with slack beyond three quarters of the input; the result is trimmed to the bytes
        // actually written.
        byte[] out = new byte[data.length() * 3 / 4 + 3];
        int length = 0, bits = 0, count = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            // Decoding stops at the first pad; characters outside the alphabet are skipped.
            if (c == pad) {
                break;
            }
            int v = c < 256 ? values[c] : -1;
            if (v < 0) {
                continue;
            }
            bits = (bits << 6) | v;
            if (++count == 4) {
                out[length++] = (byte) (bits >> 16);
                out[length++] = (byte) (bits >> 8);
                out[length++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        // Two leftover symbols hold 12 bits whose top 8 form one byte; three hold 18 bits, giving
        // two bytes.
        if (count == 2) {
            out[length++] = (byte) (bits >> 4);
        } else if (count == 3) {
            out[length++] = (byte) (bits >> 10);
            out[length++] = (byte) (bits >> 2);
        }
        return Arrays.copyOf(out, length);
    }

    public byte[] decode(byte[] data) {
        return decode(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1));
    }
}
