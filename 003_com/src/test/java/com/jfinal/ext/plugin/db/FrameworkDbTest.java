/*
 * Database tests for the framework's model, dialect, template-paging and code-generation layers.
 * @BeforeClass starts the app and overrides jdbc.txt from the db.url, db.user and db.password
 * system properties. It then starts DruidPluginExt, recreates table fw_item, maps it to FwItem on
 * the default ActiveRecord config and saves four rows. Tests share that table, the static druid
 * data source and DbmsDialectJdbc's static dbms setting, which jdbcDialectWritesWorkingSql
 * restores in finally. One test uses its own H2 in-memory database under a separate config name,
 * so the default config stays untouched.
 */
package com.jfinal.ext.plugin.db;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import javax.tools.ToolProvider;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jfinal.ext.conf.ConfHelper;
import com.jfinal.ext.conf.ConfKit;
import com.jfinal.ext.conf.JDBCConfig;
import com.jfinal.ext.controller.BaseController;
import com.jfinal.ext.gen.FrameworkGenerator;
import com.jfinal.ext.gen.ModelGenerator;
import com.jfinal.ext.plugin.db.dialect.Mssql2000Dialect;
import com.jfinal.ext.plugin.db.dialect.MssqlDialect;
import com.jfinal.ext.plugin.db.dialect.MysqlDialect;
import com.jfinal.ext.plugin.db.dialect.Oracle12Dialect;
import com.jfinal.ext.plugin.db.dialect.OracleDialect;
import com.jfinal.ext.plugin.db.dialect.SqlliteDialect;
import com.jfinal.ext.route.ControllerBind;
import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Record;
import com.jfinal.kit.PathKit;
import com.jfinal.utils.helper.reflect.Reflect;
import com.kg.AppServer;
import com.kg.dao.db.DbmsDialectJdbc;

public class FrameworkDbTest {

	@SuppressWarnings("serial")
	public static class FwItem extends BaseModel<FwItem> {
		public static final FwItem dao = new FwItem();
		/**
		 * Returning true makes delete mark the row with state_deleted instead of removing it;
		 * finders such as findAll and findByColumn then skip the row.
		 */
		@Override
		public boolean pseudoDelete() { return true; }
	}

	@ControllerBind(controllerKey = "/fwtest")
	public static class FwController extends BaseController {
		public void page() {
			setAttr("state", 1);
			// paginate runs the statement named page in sql.btl.xml and returns a page object that
			// serializes with totalRow, pageNumber and list.
			renderJson(paginate("/../../test/sql/sql.btl.xml#page", java.util.Collections.<String, Object>singletonMap("state", 1)));
		}
		public void view() {
			render("/../../test/sql/page.html");
		}
	}

	static DruidPluginExt druid;

	@BeforeClass
	public static void start() throws Exception {
		AppServer.start();
		ConfHelper.use(JDBCConfig.class);
		ConfKit.getConf("jdbc.txt").getProperties().setProperty("jdbcurl", System.getProperty("db.url").replace("jdbc:mariadb:", "jdbc:mysql:") + "?useSSL=false");
		ConfKit.getConf("jdbc.txt").getProperties().setProperty("user", System.getProperty("db.user"));
		ConfKit.getConf("jdbc.txt").getProperties().setProperty("password", System.getProperty("db.password"));
		druid = new DruidPluginExt();
		assertTrue(druid.start());
		try (Connection c = druid.getDataSource().getConnection(); Statement s = c.createStatement()) {
			s.execute("DROP TABLE IF EXISTS fw_item");
			// Dropping first gives every run an empty table; state defaults to 1, so saved rows
			// start in that state.
			s.execute("CREATE TABLE fw_item (id VARCHAR(32) PRIMARY KEY, name VARCHAR(64), state INT DEFAULT 1)");
		}
		ActiveRecordPlugin arp = new ActiveRecordPlugin(druid);
		// The ActiveRecord dialect comes from the pool plugin, so the SQL it writes matches the
		// configured database.
		arp.setDialect(druid.getDialect());
		arp.addMapping("fw_item", FwItem.class);
		assertTrue(arp.start());
		for (String name : new String[] { "apple", "avocado", "banana", "apricot" }) {
			// No id is set; save fills it in, as the next test shows through getPrimaryVal.
			assertTrue(new FwItem().set("name", name).save());
		}
	}

	@Test
	public void baseModelSavesWithTimeIdsFindsByColumnsAndSoftDeletes() {
		FwItem item = new FwItem().set("name", "cherry");
		assertTrue(item.save());
		String id = item.getPrimaryVal();
		assertNotNull(id);
		// findByColumns takes name/value pairs, here name and id, and matches only the row just
		// saved.
		assertEquals(1, FwItem.dao.findByColumns("name", "cherry", "id", id).size());
		int all = FwItem.dao.findAll().size();
		assertTrue(FwItem.dao.findById(id).delete());
		// After delete the row can still be found by id, with state set to state_deleted, while
		// findAll shrinks by one and findByColumn no longer returns it.
		assertEquals(Integer.valueOf(BaseModel.state_deleted), FwItem.dao.findById(id).getInt("state"));
		assertEquals(0, FwItem.dao.findByColumn("name", "cherry").size());
		assertEquals(all - 1, FwItem.dao.findAll().size());
		assertEquals("id", FwItem.dao.getPrimaryKey());
	}

	@Test
	public void dialectsPageAQuery() {
		String select = "select t.id, t.name", from = "from items t where t.name = ? order by t.id";
		// Page 2 of size 10 skips (2-1)*10 = 10 rows, giving limit 10, 10. MssqlDialect numbers
		// rows 11 to 20, and Mssql2000Dialect takes top 2*10 = 20.
		assertEquals("select t.id, t.name from items t where t.name = ? order by t.id limit 10, 10", new MysqlDialect().forPaginate(2, 10, select, from));
		assertEquals(new MysqlDialect().forPaginate(2, 10, select, from), new SqlliteDialect().forPaginate(2, 10, select, from));
		assertTrue(new OracleDialect().forPaginate(2, 10, select, from).endsWith("where table_alias.rownum_ > 10"));
		assertEquals("select t.id, t.name from items t where t.name = ? order by t.id offset 10 rows fetch next 10 rows only ",
				new Oracle12Dialect().forPaginate(2, 10, select, from));
		// The ORDER BY moves into ROW_NUMBER OVER and leaves the inner query. With none, ORDER BY
		// (SELECT 0) is used; from orders shows that the word order on its own does not count.
		assertEquals("select * from (select ROW_NUMBER() OVER(ORDER BY id) row,table1.* from (select t.id, t.name from items t where t.name = ?  ) table1) table2 where row between 11 and 20",
				new MssqlDialect().forPaginate(2, 10, select, from));
		assertTrue(new MssqlDialect().forPaginate(1, 10, select, "from items t").contains("OVER(ORDER BY (SELECT 0))"));
		assertTrue(new MssqlDialect().forPaginate(1, 10, select, "from orders t").contains("OVER(ORDER BY (SELECT 0)) row,table1.* from (select t.id, t.name from orders t )"));
		assertEquals("select top 20  t.id, t.name from items t where t.name = ? order by t.id", new Mssql2000Dialect().forPaginate(2, 10, select, from));

		// Names starting with a sort as apple, apricot, avocado, so page 2 of size 1 is apricot.
		assertEquals("apricot", Db.paginate(2, 1, "select name", "from fw_item where name like ? order by name", "a%").getList().get(0).getStr("name"));
	}

	@Test
	public void jdbcDialectWritesWorkingSql() throws Exception {
		DbmsDialectJdbc mysql = new DbmsDialectJdbc();
		// dbms is static and shared, so the previous value is kept here and put back in finally.
		String dbms = DbmsDialectJdbc.getDbms();
		try {
			DbmsDialectJdbc.setDbms("mysql");
			// The generated date and null-check SQL must run on the real table; limit 1 yields one
			// row.
			assertEquals(1, Db.find("select " + mysql.getCurrentDateString() + " d from fw_item where " + mysql.getIsNullSql("null") + " limit 1").size());
			DbmsDialectJdbc.setDbms("oracle");
			assertTrue(DbmsDialectJdbc.get_slice("select id from items", 1, 10).endsWith("where rnum<= 10 and rnum >= 1"));
			// dbms is static, so the instance named mysql writes Oracle SQL here, where the mm
			// unit becomes add_months.
			assertEquals("add_months(d, 2)", mysql.dateAdd("d", "2", "mm"));
			DbmsDialectJdbc.setDbms("mssql");
			// Under mssql the trailing order by clause is stripped from the query.
			assertEquals("select id from orders ", mysql.getSubConditionSql("select id from orders order by id"));
		} finally {
			DbmsDialectJdbc.setDbms(dbms);
		}
	}

	@Test
	public void mssql2000PagesHoldOnlyTheirOwnRows() throws Exception {
		JdbcDataSource h2 = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection closes,
		// so the plugin still sees the table.
		h2.setURL("jdbc:h2:mem:mssql;MODE=MSSQLServer;DB_CLOSE_DELAY=-1");
		try (Connection c = h2.getConnection(); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE items (id INT PRIMARY KEY, name VARCHAR(9))");
			s.execute("INSERT INTO items VALUES (1, 'a'), (2, 'b'), (3, 'c'), (4, 'd'), (5, 'e')");
		}
		// A named config leaves the default config, used by the other tests, on fw_item.
		ActiveRecordPlugin arp = new ActiveRecordPlugin("mssql2000", h2);
		arp.setDialect(new Mssql2000Dialect());
		assertTrue(arp.start());
		// Page 2 of size 2 over ids 1 to 5 must hold only ids 3 and 4, although Mssql2000Dialect's
		// SQL fetches the top 2*2 = 4 rows.
		List<Record> page = Db.use("mssql2000").paginate(2, 2, "select id, name", "from items order by id").getList();
		assertEquals(2, page.size());
		// H2 reports unquoted column names in upper case, hence NAME.
		assertEquals("c", page.get(0).getStr("NAME"));
		assertEquals("d", page.get(1).getStr("NAME"));
	}

	@Test
	public void templateQueriesArePagedByControllerAndFunction() throws Exception {
		// the action's state wins over a request parameter of the same name
		JSONObject page = JSON.parseObject(AppServer.get("/fwtest/page?pattern=ap%25&n=2&s=1&state=0"));
		// pattern ap%, sent as ap%25, matches apple and apricot; n=2 and s=1 ask for page 2 of
		// size 1, whose only row is apricot.
		assertEquals(2, page.getIntValue("totalRow"));
		assertEquals(2, page.getIntValue("pageNumber"));
		assertEquals("apricot", page.getJSONArray("list").getJSONObject(0).getJSONObject("columns").getString("name"));

		// The view runs the same query through a template function and prints the total, the first
		// name, the row count and a config value.
		assertEquals("total=2 first=apricot rows=2 conf=signature-web", AppServer.get("/fwtest/view?pattern=ap%25&state=1&n=2&s=1").trim());
	}

	@Test
	public void generatorWritesModelsThatCompile() throws Exception {
		// The templates model.btl and mapping.btl sit at the root of the main class path.
		Reflect.on(PathKit.class).set("rootClassPath", new File("target/classes").getAbsolutePath());
		new FrameworkGenerator(druid.getDataSource()).addFwGenerator(new ModelGenerator("../../target/gen", "gen.models").setTables("fw_item")).generate();
		File dir = new File("target/gen/gen/models");
		File model = new File(dir, "FwItem.java"), mapping = new File(dir, "_MappingKit.java");
		assertTrue(model.isFile());
		assertTrue(mapping.isFile());
		// Compiling both generated files against the test class path shows they are valid Java;
		// run returns 0 on success.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", "target/gen-classes", "-cp", System.getProperty("java.class.path"),
				model.getPath(), mapping.getPath());
		assertEquals(0, rc);
	}
}
