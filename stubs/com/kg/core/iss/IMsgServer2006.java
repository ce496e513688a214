/*
 * Stand-in for the signature server's message codec, which is another product and can't be had
 * here. It holds named text fields and packs them in a simple format of its own: one line per
 * field, "NAME=" followed by the value's UTF-8 bytes in standard Base64. A field named ERROR in an
 * unpacked message becomes FError, the server's error text.
 */
package com.kg.core.iss;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class IMsgServer2006 {

	public static final String ERROR_FIELD = "ERROR";

	/** The error text of the last unpacked message, "" when it had none. */
	public String FError = "";

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void SetMsgByName(String name, String value) {
		fields.put(name, value == null ? "" : value);
	}

	/** The field's value, or "" when the message has no such field. */
	public String GetMsgByName(String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	/** All fields, for the stand-in server. */
	Map<String, String> fields() {
		return fields;
	}

	public void MsgTextClear() {
		fields.clear();
		FError = "";
	}

	/** Packs the fields. */
	public byte[] MsgVariant() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			sb.append(field.getKey()).append('=')
					.append(Base64.getEncoder().encodeToString(field.getValue().getBytes(StandardCharsets.UTF_8))).append('\n');
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Unpacks a message into the fields; a line that is not "NAME=Base64" is skipped. */
	public void MsgVariant(byte[] data) {
		for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				try {
					fields.put(line.substring(0, eq), new String(Base64.getDecoder().decode(line.substring(eq + 1).trim()), StandardCharsets.UTF_8));
				} catch (IllegalArgumentException notBase64) {
					// skipped
				}
			}
		}
		FError = GetMsgByName(ERROR_FIELD);
	}
}
