/*
 * Database tests for the model extension, run on fixture tables that Fixtures.start() sets up
 * once. Before each test the blog table is emptied with dropAll and refilled with three rows, from
 * t0/u0/0 to t2/u2/2, so every count below starts from that state. The tests cover table binding,
 * finders, pagination into beans, batch and conditional updates, logical against physical deletes,
 * and the JSON forms of Response.
 */
package com.jfinal.ext.model;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import org.json.JSONObject;
import com.jfinal.ext.model.fixture.Blog;
import com.jfinal.ext.model.fixture.Fixtures;
import com.jfinal.ext.model.fixture.UserInfo;
import com.jfinal.ext.model.fixture.excluded.Excluded;
import com.jfinal.plugin.activerecord.TableMapping;

import cn.dreampie.encription.EncriptionKit;
import cn.renraro.page.Pagination;
import cn.renraro.utils.KitsTest;

public class ModelTest {

	/**
	 * Target of paginateBy, filled through setters from the title, createdBy and hits columns; the
	 * test reads the private fields directly because it is the outer class.
	 */
	public static class BlogBean {
		private String title;
		private String createdBy;
		private int hits;
		public void setTitle(String title) { this.title = title; }
		public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
		public void setHits(int hits) { this.hits = hits; }
	}

	@BeforeClass
	public static void start() throws Exception {
		Fixtures.start();
	}

	@Before
	public void threeBlogs() {
		Blog.dao.dropAll();
		Blog[] blogs = new Blog[3];
		for (int i = 0; i < 3; i++) {
			blogs[i] = new Blog().set("title", "t" + i).set("createdBy", "u" + i).set("hits", i);
		}
		assertTrue(Blog.dao.batchSave(blogs));
	}

	@Test
	public void tableBindMapsByAnnotationAndNameStyleWithinIncludedPackages() {
		// Blog and UserInfo must resolve to blog_post and user_info, while Excluded and
		// KitsTest.Person get no table at all.
		assertEquals("blog_post", TableMapping.me().getTable(Blog.class).getName());
		assertEquals("user_info", TableMapping.me().getTable(UserInfo.class).getName());
		assertNull(TableMapping.me().getTable(Excluded.class));
		assertNull(TableMapping.me().getTable(KitsTest.Person.class));
	}

	@Test
	public void findersAndPagination() {
		assertEquals(3, Blog.dao.findAll().size());
		// hits are 0, 1 and 2, so hits > 0 matches two rows.
		assertEquals(2, Blog.dao.findBy("hits > ?", 0).size());
		assertEquals("t2", Blog.dao.findTopBy(1, "order by hits desc").get(0).getStr("title"));
		assertEquals("t1", Blog.dao.findFirstBy("title = ?", "t1").getStr("title"));

		// Page 1 with size 2 over 3 rows gives ceil(3 / 2) = 2 pages and two rows on this page.
		Pagination page = Blog.dao.paginateAll(1, 2);
		assertEquals(3, page.getTotalRow());
		assertEquals(2, page.getTotalPage());
		assertEquals(2, page.getList().size());

		// hits >= 1 matches t1 and t2, and ordering by hits puts t1 first.
		Pagination beans = Blog.dao.paginateBy(BlogBean.class, 1, 5, "hits >= ? order by hits", 1);
		assertEquals(2, beans.getTotalRow());
		BlogBean first = (BlogBean) beans.getList().get(0);
		assertEquals("t1", first.title);
		assertEquals("u1", first.createdBy);
		assertEquals(1, first.hits);
	}

	@Test
	public void batchUpdateLogicalDeleteCountAndDrop() {
		List<Blog> blogs = Blog.dao.findAll();
		for (Blog blog : blogs) {
			blog.set("hits", 10);
		}
		Blog.dao.batchUpdate(blogs);
		assertEquals(Long.valueOf(3), Blog.dao.countBy("hits = ?", 10));
		// The set clause comes first and the where clause second, with their arguments in the same
		// order: 20 for hits, then t0 for title.
		assertTrue(Blog.dao.updateBy("hits = ?", "title = ?", 20, "t0"));

		// This delete is logical: it sets deleted to 1 where title is t1. countAll still sees 3
		// rows while deleted = 0 counts 2.
		assertTrue(Blog.dao.deleteAll("deleted", "1", "title = ?", "t1"));
		assertEquals(Long.valueOf(2), Blog.dao.countBy("deleted = 0"));
		assertEquals(Long.valueOf(3), Blog.dao.countAll());

		// dropBy removes rows physically, so countAll falls to 2.
		assertTrue(Blog.dao.dropBy("deleted = 1"));
		assertEquals(Long.valueOf(2), Blog.dao.countAll());
		assertTrue(Blog.dao.dropAll());
		assertEquals(Long.valueOf(0), Blog.dao.countAll());
	}

	@Test
	public void responseJsonAndEncryptedJson() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("id", 7);
		JSONObject json = new JSONObject(new Response(true, "done", data).toJson());
		assertTrue(json.getBoolean("ok"));
		assertEquals("done", json.getString("msg"));
		assertEquals(7, json.getJSONObject("data").getInt("id"));
		JSONObject fields = new JSONObject(new Response(false, "no", null).toJson(false));
		// toJson(false) names the flag isOk instead of ok.
		assertTrue(fields.has("isOk"));
		assertFalse(fields.getBoolean("isOk"));
		assertEquals("no", fields.getString("msg"));
		assertEquals("no", new JSONObject(new Response("no").toJson()).getString("msg"));

		JSONObject encrypted = new JSONObject(new Response(true, "done", data).ToEncryptJson("salt"));
		// Only data is encrypted with the salt, and decrypting with the same salt gives back the
		// compact JSON {"id":7}.
		assertEquals("{\"id\":7}", EncriptionKit.textDecrypt(encrypted.getString("data"), "salt"));
	}
}
