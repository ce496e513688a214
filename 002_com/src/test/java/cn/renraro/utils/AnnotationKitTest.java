/*
 * Checks AnnotationKit.createOrChangeAnno. It returns a Limit annotation for a named method or
 * field of Holder, built from Limit's defaults with a map of changes applied on top. The test also
 * checks that a later call starts from the defaults again.
 */
package cn.renraro.utils;

import static org.junit.Assert.*;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AnnotationKitTest {

	/**
	 * Covers each attribute kind the kit must handle (String, int, boolean, array, enum and
	 * Class), each with a default.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Limit {
		String name() default "n";
		int max() default 1;
		boolean strict() default false;
		String[] tags() default {};
		TimeUnit unit() default TimeUnit.SECONDS;
		Class<?> type() default Object.class;
	}

	public static class Holder {
		public String field;

		public void target() {
		}
	}

	@Test
	public void createOrChangeAnnoKeepsDefaultsAndAppliesChanges() throws Exception {
		Map<String, Object> changes = new HashMap<String, Object>();
		changes.put("max", 5);
		changes.put("tags", new String[] { "a", "b" });
		changes.put("unit", TimeUnit.MINUTES);
		// A key that is not a Limit member must be ignored rather than cause a failure.
		changes.put("notAMember", "ignored");
		changes.put("type", String.class);
		Limit limit = (Limit) AnnotationKit.createOrChangeAnno(Holder.class.getName(), "target", false, Limit.class, changes);
		assertEquals("n", limit.name());
		assertFalse(limit.strict());
		assertEquals(5, limit.max());
		assertArrayEquals(new String[] { "a", "b" }, limit.tags());
		assertEquals(TimeUnit.MINUTES, limit.unit());
		assertEquals(String.class, limit.type());

		// The same method can be annotated again with other values.
		changes.clear();
		changes.put("strict", true);
		// This call passes only strict, and max and type are expected back at their defaults, so
		// values from the first call do not carry over.
		Limit again = (Limit) AnnotationKit.createOrChangeAnno(Holder.class.getName(), "target", false, Limit.class, changes);
		assertTrue(again.strict());
		assertEquals(1, again.max());
		assertEquals(Object.class, again.type());

		// and a field
		Limit onField = (Limit) AnnotationKit.createOrChangeAnno(Holder.class.getName(), "field", true, Limit.class, changes);
		assertTrue(onField.strict());
	}
}
