/*
 * Unit tests for the static helper kits: joining and merging arrays, formatting file sizes and
 * binary strings, switching naming styles, reading typed properties with defaults, and filling a
 * model from JSON.
 */
package cn.renraro.utils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import com.jfinal.plugin.activerecord.Model;

public class KitsTest {

	/**
	 * A Model subclass with no table binding; JsonToModelKit fills it by attribute name, and
	 * ModelTest checks that it stays unmapped.
	 */
	@SuppressWarnings("serial")
	public static class Person extends Model<Person> {
	}

	@Test
	public void arrayKitJoinsMergesAndPads() {
		assertEquals("a, b", ArrayKit.ListToString(Arrays.asList("a", "b")));
		assertTrue(ArrayKit.contains(new String[] { "x", "y" }, "y"));
		assertFalse(ArrayKit.contains(new String[] { "x" }, "z"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, ArrayKit.bytesMerger(new byte[] { 1 }, new byte[] { 2 }, new byte[] { 3 }));
		assertNull(ArrayKit.bytesMerger());
		// Five bytes come back as eight, so here appendZero adds three zeros, not four.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 0, 0, 0 }, ArrayKit.appendZero(new byte[] { 1, 2, 3, 4, 5 }, 4));
	}

	@Test
	public void unitKitFormatsSizesAndBinary() {
		assertEquals("0KB", UnitKit.convertFileSize(0L));
		// 1536 / 1024 = 1.5, which is shown with two decimals as 1.50KB, while zero is expected as
		// 0KB with no decimals.
		assertEquals("1.50KB", UnitKit.convertFileSize(1536L));
		assertEquals("2.00MB", UnitKit.convertFileSize(2L * 1048576));
		assertEquals("1.00GB", UnitKit.convertFileSize(1073741824L));
		// The result has eight digits even though the second argument is 4.
		assertEquals("00000101", UnitKit.byteToBinaryStr((byte) 5, 4));
		assertEquals(5, UnitKit.binaryStrToInt("101"));
		// (byte) -1 round-trips to 255, so the binary string is read as the unsigned pattern
		// 11111111.
		assertEquals(255, UnitKit.binaryStrToInt(UnitKit.byteToBinaryStr((byte) -1, 8)));
	}

	@Test
	public void strConvertKitSwitchesNamingStyles() {
		assertEquals("user_name", StrConvertKit.underscore("userName"));
		assertEquals("t.USER_NAME", StrConvertKit.underscore("t.userName", true));
		// A run of capitals gets no underscores: URLName becomes urlname.
		assertEquals("urlname", StrConvertKit.underscore("URLName"));
		assertEquals("userName", StrConvertKit.camelCase("USER_NAME"));
		assertEquals("userName", StrConvertKit.camelCase("UserName"));
		// A null input is expected to give an empty string, not null.
		assertEquals("", StrConvertKit.camelCase(null));
		assertEquals("cba", StrConvertKit.reverse("abc"));
	}

	@Test
	public void propKitReadsTypedValuesAndDefaults() {
		Properties p = new Properties();
		p.setProperty("kits.int", "42");
		// The upper-case value TRUE must still read as true.
		p.setProperty("kits.bool", "TRUE");
		p.setProperty("kits.path", "a/b");
		PropKit.addPorperties(p);
		assertEquals(Integer.valueOf(42), PropKit.getInt("kits.int"));
		assertEquals(Long.valueOf(42), PropKit.getLong("kits.int"));
		assertTrue(PropKit.getBoolean("kits.bool"));
		assertEquals(Integer.valueOf(7), PropKit.getInt("kits.none", 7));
		// With the true flag, get replaces / with the platform's file separator.
		assertEquals("a" + java.io.File.separator + "b", PropKit.get("kits.path", true));
		assertEquals("d", PropKit.get("kits.none", "d"));
		try {
			// a/b is not a number, so getInt must throw NumberFormatException.
			PropKit.getInt("kits.path");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void jsonToModelKitFillsModelFromJson() {
		Person p = JsonToModelKit.cast("{\"name\":\"li\",\"age\":3,\"note\":null}", Person.class);
		assertEquals("li", p.get("name"));
		assertNull(p.get("note"));
		assertEquals(3, p.getInt("age").intValue());
		// An unknown model class name gives null rather than an exception.
		assertNull(JsonToModelKit.cast("{}", "no.such.Model"));
	}
}
