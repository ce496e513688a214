/*
 * Converts raw JDBC column values into the Java types of bean fields. isCompatibleType returns the
 * value unchanged when it already fits. Otherwise it rebuilds java.util.Date values as the
 * requested java.sql date type, turns BigDecimal or Integer into int, and reads Blob or jTDS Clob
 * contents into a byte[] or String. Any other pairing throws SQLException. The two helpers read a
 * LOB stream fully into a byte array and return null on failure.
 */
package com.kg.dao.db;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import net.sourceforge.jtds.jdbc.ClobImpl;

import org.apache.commons.io.IOUtils;

public class BeanConvert {
	/**
	 * 将Clob数据转换为字节数据
	 * 
	 * @param clob
	 * @return 字节数据
	 */
	protected static byte[] clobToBytes(ClobImpl clob) {
		BufferedInputStream is = null;

		try {
			is = new BufferedInputStream(clob.getAsciiStream());
			byte[] bytes = new byte[(int) clob.length()];
			int len = bytes.length;
			int offset = 0;
			int read = 0;

			// A single read may return fewer bytes than asked, so reading repeats until the array
			// is full or the stream ends (-1); for length 10, reads of 6 then 4 bring offset to 10
			// and stop.
			while (offset < len
					&& (read = is.read(bytes, offset, len - offset)) >= 0) {
				offset += read;
			}
			return bytes;
		} catch (Exception e) {
			// Any failure yields null, so callers must check for null rather than catch.
			return null;
		} finally {

			if (is != null) {
				try {
					// The stream is closed on every path; a close failure is only printed and does
					// not change the result.
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将Blob数据流转换为字节数据
	 * 
	 * @param is
	 * @return 字节数据
	 */
	protected static byte[] blobToBytes(InputStream is) {
		try {
			return IOUtils.toByteArray(is);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				// This return inside finally replaces the earlier result, so a failed close yields
				// null even after a full read.
				return null;
			}
		}
	}

	/***
	 * 判断当前与给定类型是否是有效的，若是无效值将抛出异常，若是有效返回value（必要时转换后返回）
	 * 
	 * @param value
	 * @param type
	 * @return
	 * @throws IOException
	 * @throws SQLException
	 */
	protected static Object isCompatibleType(Object value, Class<?> type)
			throws IOException, SQLException {

		// 值为空或已是目标类型则直接返回
		if (value == null || type.isInstance(value)) {
			// A null value passes through for every target type, primitive ones included.
			return value;
		}

		// Date
		if (value instanceof java.util.Date) {
			// The copy keeps getTime() milliseconds; an unmatched target returns the original
			// Date.
			if (type.getName().equals("java.sql.Date")) {
				value = new java.sql.Date(((Date) value).getTime());
			} else if (type.getName().equals("java.sql.Time")) {
				value = new java.sql.Time(((Date) value).getTime());
			} else if (type.getName().equals("java.sql.Timestamp")) {
				value = new java.sql.Timestamp(((Date) value).getTime());
			} else if (type.getName().equals("java.sql.Timestamp")) {
				value = new java.sql.Timestamp(((Date) value).getTime());
			}
			return value;
		}

		// int
		int val = 0;
		if ((type.equals(Integer.TYPE)) && (Integer.class.isInstance(value)||BigDecimal.class.isInstance(value))) {
			if (BigDecimal.class.isInstance(value)) {
				// intValue() drops any fraction, so BigDecimal 3.9 becomes 3; the int is returned
				// boxed as Integer.
				val = ((BigDecimal) value).intValue();
			} else {
				val = ((Integer) value).intValue();
			}
			return val;
		}
		// Long
		if ((type.equals(Long.TYPE)) && (Long.class.isInstance(value))) {
			// Other primitive targets accept only their exact wrapper, so an Integer for a long
			// target reaches the final exception.
			return value;
		}

		// Double
		if ((type.equals(Double.TYPE)) && (Double.class.isInstance(value))) {
			return value;
		}

		// Float
		if ((type.equals(Float.TYPE)) && (Float.class.isInstance(value))) {
			return value;
		}

		// Short
		if ((type.equals(Short.TYPE)) && (Short.class.isInstance(value))) {
			return value;
		}

		// Byte
		if ((type.equals(Byte.TYPE)) && (Byte.class.isInstance(value))) {
			return value;
		}

		// Character
		if ((type.equals(Character.TYPE)) && (Character.class.isInstance(value))) {
			return value;
		}

		// Boolean
		if ((type.equals(Boolean.TYPE)) && (Boolean.class.isInstance(value))) {
			return value;
		}

		if (value instanceof Blob) {
			// The whole Blob is read; a String target decodes it with the platform default
			// charset, and any other target gets the raw bytes.
			byte[] b = IOUtils.toByteArray(((Blob) value).getBinaryStream());

			if (type.getName().equals("java.lang.String")) {
				String val2 = new String(b);
				return val2;
			}

			return b;
		}

		if (value instanceof ClobImpl) {
			byte[] b = IOUtils
					.toByteArray(((ClobImpl) value).getAsciiStream());

			if (type.getName().equals("java.lang.String")) {
				// 字符流保留非ASCII字符
				String val2 = IOUtils.toString(((ClobImpl) value).getCharacterStream());
				return val2;
			}

			return b;
		}
		// Reached only when no rule above matched; the message names both the value and the target
		// type.
		throw new SQLException("数据转换失败" + value + ":" + type);
	}
}
