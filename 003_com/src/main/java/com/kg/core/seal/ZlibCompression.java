/*
 * Compresses and restores byte arrays in zlib format with Deflater and Inflater, copying output
 * through a 4 KB buffer until the stream reports it is finished.
 */
package com.kg.core.seal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib压缩与解压，用于bmp印章数据
 */
public class ZlibCompression {

	public static byte[] compress(byte[] data) throws IOException {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		// finish must come before the loop, otherwise finished would never become true.
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// A step yielding nothing while needing input or a dictionary means the data
				// cannot complete, and looping would never end.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("incomplete zlib data");
				}
				out.write(buffer, 0, count);
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			// end releases the inflater's native memory whether or not decompression succeeds.
			inflater.end();
		}
		return out.toByteArray();
	}
}
