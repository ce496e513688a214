/*
 * Checks three where-clause builders side by side: the v1 AutoPingSqlWhereInterceptor driven by
 * @SqlWhere, the v2 AutoPingSqlInterceptor driven by @Where, and AutoPinSqlInterceptor read back
 * through WhereKit. Each action only renders, through answer, the clause and parameter array that
 * its interceptor produced. check compares both texts exactly and then runs the clause against the
 * ping_item rows created in start, so every case also proves which ids it selects. SessionAndAttr
 * is listed first in the v1 and pin controllers, so its values exist when the SQL interceptor
 * reads them.
 */
package com.jfinal.ext.pingsql;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jfinal.aop.Before;
import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.core.Controller;
import com.jfinal.ext.TestServer;
import com.jfinal.ext.model.fixture.Fixtures;
import com.jfinal.ext.pingsql.anno.Alias;
import com.jfinal.ext.pingsql.anno.And;
import com.jfinal.ext.pingsql.anno.BetweenAnd;
import com.jfinal.ext.pingsql.anno.In;
import com.jfinal.ext.pingsql.anno.NotIn;
import com.jfinal.ext.pingsql.anno.Or;
import com.jfinal.ext.pingsql.anno.RequestAttrInfo;
import com.jfinal.ext.pingsql.anno.RequestSessionInfo;
import com.jfinal.ext.pingsql.v2.AutoPingSqlInterceptor;
import com.jfinal.ext.pingsql.v2.GroupBy;
import com.jfinal.ext.pingsql.v2.OrderBy;
import com.jfinal.ext.pingsql.v2.Where;
import com.jfinal.ext.pingsql.v2.anno.ColumnInfo;
import com.jfinal.ext.pinsql.AutoPinSqlInterceptor;
import com.jfinal.ext.pinsql.common.WhereKit;
import com.jfinal.kit.JsonKit;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Record;

public class SqlWhereTest {

	/** Puts a session value and an Integer attribute where the interceptors read them. */
	public static class SessionAndAttr implements Interceptor {
		public void intercept(Invocation inv) {
			// uid goes in as the String "7", and st and state go in as Integer 1; the v1 request
			// action and the pin fromAttr action read these instead of request parameters.
			inv.getController().setSessionAttr("uid", "7").setAttr("st", 1).setAttr("state", 1);
			inv.invoke();
		}
	}

	static void answer(Controller c, String sql, Object[] params) {
		JSONObject json = new JSONObject();
		json.put("sql", sql);
		// Parameters pass through JsonKit so that check can compare their JSON text, where strings
		// stay quoted and Integers do not, e.g. ["7","1"] against [1].
		json.put("params", new JSONArray(JsonKit.toJson(params)));
		c.renderJson(json.toString());
	}

	@Before({ SessionAndAttr.class, AutoPingSqlWhereInterceptor.class })
	public static class V1Controller extends Controller {
		private void ok() { answer(this, (String) getAttr("sqlWhere"), (Object[]) getAttr("sqlWherePara")); }
		@SqlWhere(value = { "itemName", "hits" }, pingAllPara = SqlWhere.PingAllPara.FALSE)
		public void plain() { ok(); }
		// The OR group is written before the AND group, and like wraps the value as %ap%.
		@SqlWhere(pingAllPara = SqlWhere.PingAllPara.FALSE, and = @And(like = "itemName", gt = "hits"), or = @Or(value = { "userId", "state" }))
		public void grouped() { ok(); }
		// Two values of one name become IN (?, ?) or BETWEEN ? AND ?, in the order they were sent.
		@SqlWhere(pingAllPara = SqlWhere.PingAllPara.FALSE, and = @And(in = @In(name = "userId"), betweenAnd = @BetweenAnd(name = "hits")))
		public void range() { ok(); }
		@SqlWhere(pingAllPara = SqlWhere.PingAllPara.FALSE, and = @And(eq = "itemName", in = @In(name = "userId"), notIn = @NotIn(name = "state"), betweenAnd = @BetweenAnd(name = "hits")))
		public void optional() { ok(); }
		@SqlWhere(value = { "userId", "id" }, alias = @Alias(name = "t", value = "id"), pingAllPara = SqlWhere.PingAllPara.FALSE)
		public void alias() { ok(); }
		@SqlWhere(pingAllPara = SqlWhere.PingAllPara.FALSE, and = @And(requestSessionInfo = @RequestSessionInfo(value = "userId", name = "uid"),
				requestAttrInfo = @RequestAttrInfo(value = "state", name = "st", type = "java.lang.Integer")))
		public void request() { ok(); }
		// Listing missing, which is no column, makes this action answer 500 under THROW_EXCEPTION
		// even when only itemName is sent.
		@SqlWhere(value = { "itemName", "missing" }, pingAllPara = SqlWhere.PingAllPara.FALSE, notFoundColumn = SqlWhere.NotFoundColumn.THROW_EXCEPTION)
		public void strict() { ok(); }
		// With the default not-found policy the same listing passes a GET, but a POST answers 500.
		@SqlWhere(value = { "itemName", "missing" }, pingAllPara = SqlWhere.PingAllPara.FALSE)
		public void postOnly() { ok(); }
		// Values are written into the SQL: text is quoted with its single quotes doubled, the
		// Integer-typed state value stays bare when it parses, and prefixLike puts % before the
		// value.
		@SqlWhere(value = "userId", and = @And(prefixLike = "itemName", in = @In(name = "state", type = "java.lang.Integer")), pingAllPara = SqlWhere.PingAllPara.FALSE,
				pingColumnValue = SqlWhere.AutoPingColumnValue.TRUE)
		public void inline() { ok(); }
		@SqlWhere
		public void all() { ok(); }
	}

	@Before(AutoPingSqlInterceptor.class)
	public static class V2Controller extends Controller {
		private void ok() { answer(this, (String) getAttr("sqlWhere"), (Object[]) getAttr("sqlWherePara")); }
		/**
		 * columnName maps parameter names to columns; hits is not listed in value but still joins
		 * because all parameters are used, taking the first of its two values.
		 */
		@Where(value = "itemName", columnInfo = @ColumnInfo(columnName = { "itemName=item_name", "userId=user_id" }))
		public void value() { ok(); }
		@Where(pingAllPara = false, columnInfo = @ColumnInfo(columnName = { "itemName=item_name", "userId=user_id" }),
				and = @And(like = "itemName", gt = "hits"), or = @Or(value = { "userId", "state" }))
		public void groups() { ok(); }
		@Where(value = "state", pingAllPara = false) @GroupBy("state") @OrderBy("state desc")
		public void ordered() { ok(); }
		/**
		 * notString leaves hits bare when it is numeric and quotes it otherwise; tableName
		 * qualifies the mapped column as `t`.`item_name`.
		 */
		@Where(value = { "hits", "itemName" }, pingAllPara = false, pingValue = true, notString = "hits", columnInfo = @ColumnInfo(tableName = "t", columnName = "itemName=item_name"))
		public void inline() { ok(); }
	}

	@Before({ SessionAndAttr.class, AutoPinSqlInterceptor.class })
	public static class PinController extends Controller {
		private void ok() { answer(this, WhereKit.getSql(this), WhereKit.getParamArray(this)); }
		// Conditions come out IN first, then eq, like and BETWEEN, whose bounds are read from the
		// lo and hi parameters.
		@com.jfinal.ext.pinsql.Where(eq = "state", like = "item_name", in = "user_id", pinAllPara = false,
				betweenAnd = @com.jfinal.ext.pinsql.anno.BetweenAnd(name = "hits", v1 = "lo", v2 = "hi"))
		public void basic() { ok(); }
		// Each {name} in the sql strings becomes ? with that parameter's value, taken in the order
		// written; the OR group precedes the AND group.
		@com.jfinal.ext.pinsql.Where(pinAllPara = false, and = @com.jfinal.ext.pinsql.anno.And(eq = "state"),
				or = @com.jfinal.ext.pinsql.anno.Or(sql = { "(item_name = {name} or hits > {min})", "user_id = {uid}" }))
		public void groups() { ok(); }
		// fromAttr reads state from the request attribute, so the parameter is the Integer 1;
		// group and order names are backquoted.
		@com.jfinal.ext.pinsql.Where(eq = "state", pinAllPara = false, fromAttr = "state", groupBy = "state", orderBy = "state DESC")
		public void ordered() { ok(); }
		// page is excluded, so THROW_EXCEPTION does not fire for it.
		@com.jfinal.ext.pinsql.Where(excludeParam = "page", notFoundColumn = com.jfinal.ext.pinsql.common.Consts.NotFoundColumn.THROW_EXCEPTION)
		public void all() { ok(); }
		@com.jfinal.ext.pinsql.Where(key = "a", eq = "state", pinAllPara = false)
		@com.jfinal.ext.pinsql.Where(key = "b", eq = "user_id", pinAllPara = false)
		public void keys() {
			JSONObject json = new JSONObject();
			json.put("a", WhereKit.getSql(this, "a"));
			json.put("b", WhereKit.getSql(this, "b"));
			json.put("bParams", new JSONArray(JsonKit.toJson(WhereKit.getParamArray(this, "b"))));
			renderJson(json.toString());
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		Fixtures.start();
		TestServer.start();
		// The table is dropped and rebuilt on each run, so the four rows below are the only data
		// that check queries.
		Db.update("DROP TABLE IF EXISTS ping_item");
		Db.update("CREATE TABLE ping_item (id INT PRIMARY KEY, item_name VARCHAR(32), hits INT, user_id INT, state INT)");
		Db.update("INSERT INTO ping_item VALUES (1,'apple',1,7,1),(2,'apricot',5,7,0),(3,'banana',3,8,1),(4,'cherry',9,9,1)");
	}

	/** The action's clause and values, checked, then run on MariaDB: answers the ids it selects. */
	static List<Integer> check(String path, String sql, String params) throws Exception {
		String answer = TestServer.get(path);
		assertTrue(answer, answer.startsWith("200 "));
		JSONObject json = new JSONObject(answer.substring(4));
		assertEquals(sql, json.getString("sql"));
		assertEquals(params, json.getJSONArray("params").toString());
		String clause = json.getString("sql").trim();
		List<Integer> ids = new ArrayList<Integer>();
		// Adds where only when the clause neither starts with WHERE nor is empty, and orders by
		// t.id unless the clause has its own ORDER BY, so the id list comes back in a fixed order.
		for (Record r : Db.find("select t.id from ping_item t " + (clause.toUpperCase().startsWith("WHERE") || clause.isEmpty() ? "" : "where ")
				+ clause + (clause.toUpperCase().contains("ORDER BY") ? "" : " order by t.id"), json.getJSONArray("params").toList().toArray())) {
			ids.add(r.getInt("id"));
		}
		return ids;
	}

	static List<Integer> ids(Integer... ids) {
		return java.util.Arrays.asList(ids);
	}

	@Test
	public void v1PlainGroupedRangeAliasAndRequestValues() throws Exception {
		assertEquals(ids(3), check("/sqlv1/plain?itemName=banana&hits=3", " item_name = ?  AND  hits = ? ", "[\"banana\",\"3\"]"));
		// user_id 7 or state 0 keeps rows 1 and 2, LIKE %ap% keeps both, and hits > 2 drops row 1
		// (hits 1), leaving 2.
		assertEquals(ids(2), check("/sqlv1/grouped?itemName=ap&hits=2&userId=7&state=0", " (  user_id = ?  OR  state = ?  )  AND  (  item_name LIKE ?  AND  hits > ?  ) ", "[\"7\",\"0\",\"%ap%\",\"2\"]"));
		// user_id IN (7, 9) gives rows 1, 2 and 4; hits BETWEEN 0 AND 5 drops row 4 (hits 9).
		assertEquals(ids(1, 2), check("/sqlv1/range?userId=7&userId=9&hits=0&hits=5", " (  user_id IN (?, ?)  AND  hits BETWEEN ? AND ?  ) ", "[\"7\",\"9\",\"0\",\"5\"]"));
		assertEquals(ids(1), check("/sqlv1/alias?userId=7&id=1", " user_id = ?  AND  t.id = ? ", "[\"7\",\"1\"]"));
		assertEquals(ids(1), check("/sqlv1/request", " (  user_id = ?  AND  state = ?  ) ", "[\"7\",\"1\"]"));
	}

	@Test
	public void v1NotFoundPolicies() throws Exception {
		assertTrue(TestServer.get("/sqlv1/strict?itemName=apple").startsWith("500"));
		assertTrue(TestServer.get("/sqlv1/postOnly?itemName=apple").startsWith("200"));
		assertTrue(TestServer.post("/sqlv1/postOnly", "itemName=apple").startsWith("500"));
		// IN, NOT IN and BETWEEN left out of a GET add nothing
		assertEquals(ids(1), check("/sqlv1/optional?itemName=apple", " (  item_name = ?  ) ", "[\"apple\"]"));
	}

	@Test
	public void v1ValuesInSqlAreQuotedAndNamesAreColumns() throws Exception {
		// No row has user_id 7 with state 1 or 'x'' and a name ending in o', so nothing is
		// selected and the value list is empty.
		assertEquals(ids(), check("/sqlv1/inline?userId=7&itemName=o%27&state=1&state=x%27", " user_id = '7'  AND  (  state IN (1, 'x''')  AND  item_name LIKE '%o'''  ) ", "[]"));
		assertEquals(ids(1), check("/sqlv1/all?itemName=apple&tags[]=a", " item_name = ?", "[\"apple\"]"));
	}

	@Test
	public void v2ValueGroupsAndOrderGroupBy() throws Exception {
		assertEquals(ids(1), check("/sqlv2/value?itemName=apple&hits=1&hits=9", "( `item_name` = ? ) AND ( `hits` = ? )", "[\"apple\",\"1\"]"));
		assertEquals(ids(2), check("/sqlv2/groups?itemName=ap&hits=2&userId=7&state=0", "( `item_name` LIKE ?  AND  `hits` > ? ) AND ( `user_id` = ?  OR  `state` = ? )", "[\"%ap%\",\"2\",\"7\",\"0\"]"));
		assertEquals(ids(1), check("/sqlv2/ordered?state=1", "( `state` = ? ) GROUP BY state ORDER BY state desc", "[\"1\"]"));
		// values written into the SQL: numbers as they are, other text quoted; the table of columnInfo qualifies its columns
		assertEquals(ids(1), check("/sqlv2/inline?hits=1&itemName=apple", "( `hits` = 1  AND  `t`.`item_name` = 'apple' )", "[]"));
		assertEquals(ids(), check("/sqlv2/inline?hits=one&itemName=o%27neil", "( `hits` = 'one'  AND  `t`.`item_name` = 'o''neil' )", "[]"));
	}

	@Test
	public void pinsqlConditionsGroupsOrderExcludeAndKeys() throws Exception {
		// Only row 1 (apple, user 7, state 1, hits 1) passes all four conditions; banana is
		// dropped for hits 3.
		assertEquals(ids(1), check("/pinsql/basic?state=1&item_name=a&user_id=7&user_id=8&lo=0&hi=2", "( `user_id` IN (?,?)  AND  `state` = ?  AND  `item_name` LIKE ?  AND  `hits` BETWEEN ? AND ? )", "[\"7\",\"8\",\"1\",\"%a%\",\"0\",\"2\"]"));
		// item_name apricot or hits > 8 gives rows 2 and 4, user 8 adds row 3, and state 0 keeps
		// only row 2.
		assertEquals(ids(2), check("/pinsql/groups?state=0&uid=8&name=apricot&min=8", "(((item_name = ? or hits > ?) OR user_id = ?) AND ( `state` = ? ))", "[\"apricot\",\"8\",\"8\",\"0\"]"));
		assertEquals(ids(1), check("/pinsql/ordered", "( `state` = ? ) GROUP BY `state` ORDER BY `state` DESC ", "[1]"));
		// User 8 with state 1 is row 3; page appears in neither the clause nor the values.
		assertEquals(ids(3), check("/pinsql/all?state=1&user_id=8&page=2", " `user_id` = ?  AND  `state` = ? ", "[\"8\",\"1\"]"));
		JSONObject keys = new JSONObject(TestServer.get("/pinsql/keys?state=1&user_id=9").substring(4));
		assertEquals("( `state` = ? )|( `user_id` = ? )|[\"9\"]", keys.getString("a") + "|" + keys.getString("b") + "|" + keys.getJSONArray("bParams"));
	}
}
