/*
 * End-to-end test of ExcelUploadInterceptor. It builds .xls and .xlsx workbooks in memory with
 * POI, uploads them as multipart through TestServer to /excel, and reads back what the rule and
 * callbacks produced. ItemUpload's rule skips the header, validates names, converts prices and
 * filters rows; its callbacks log each step and total the prices into attributes the action
 * renders as JSON. ShowExcelError turns an ExcelException into a plain text answer.
 */
package com.jfinal.ext.inteceptor.execl;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONObject;
import org.junit.Test;

import com.jfinal.aop.Before;
import com.jfinal.aop.Interceptor;
import com.jfinal.aop.Invocation;
import com.jfinal.core.Controller;
import com.jfinal.ext.TestServer;
import com.jfinal.ext.inteceptor.execl.entry.ExcelException;
import com.jfinal.ext.inteceptor.execl.entry.Rule;
import com.jfinal.ext.inteceptor.execl.interfaces.CellConvert;
import com.jfinal.ext.inteceptor.execl.interfaces.CellValidate;
import com.jfinal.ext.inteceptor.execl.interfaces.RowFilter;
import com.jfinal.plugin.activerecord.Model;

public class ExcelUploadTest {

	@SuppressWarnings("serial")
	public static class Item extends Model<Item> {
	}

	/**
	 * Rejects null and whitespace-only cells, so a cell holding one space fails.
	 */
	public static class NotBlank implements CellValidate {
		public boolean validate(Object cellValue) { return cellValue != null && !cellValue.toString().trim().isEmpty(); }
	}

	public static class ToInt implements CellConvert<Object> {
		/**
		 * Trims before parsing so the text " 7" converts to 7; text that is not a number throws
		 * NumberFormatException.
		 */
		public Object convert(String content, Object target) { return Integer.valueOf(content.trim()); }
	}

	public static class DropSkip implements RowFilter {
		/**
		 * Returns false for a row whose first value is skip, which drops that row.
		 */
		public boolean doFilter(int rowIndex, List<String> rowValues) { return !"skip".equals(rowValues.get(0)); }
	}

	public static class ItemUpload extends ExcelUploadInterceptor<Item> {
		private final List<String> log = new ArrayList<String>();

		public Rule configRule() {
			// setStart(1) skips the header at row index 0. Column 0 maps to name with NotBlank and
			// no converter; column 1 maps to price with ToInt and no validator.
			return new Rule().setStart(1).addCell(0, "name", null, NotBlank.class.getName())
					.addCell(1, "price", ToInt.class.getName(), null).setRowFilter(DropSkip.class.getName());
		}
		public void preCallback(Controller controller) { log.add("pre"); }
		/**
		 * The index counts from the start row, and filtered rows still take an index: apple is 0,
		 * skip is 1 and dropped, pear is 2 and plum is 3.
		 */
		public void callback(Item model, Integer index) { log.add(index + ":" + model.getStr("name")); }
		public void postCallback(List<Item> items) { log.add("post" + items.size()); }
		/**
		 * Sums 3 + 5 + 7 = 15 with the skip row left out. The single-argument postCallback has
		 * already logged post3 by then, since the expected log ends with it.
		 */
		public void postCallback(List<Item> items, Controller controller) {
			int total = 0;
			for (Item item : items) total += item.getInt("price");
			controller.setAttr("log", String.join(",", log)).setAttr("total", total);
		}
	}

	/** Answers an ExcelException's message as the action's text. */
	public static class ShowExcelError implements Interceptor {
		public void intercept(Invocation inv) {
			try {
				inv.invoke();
			} catch (ExcelException e) {
				inv.getController().renderText(e.getMessage());
			}
		}
	}

	public static class UploadController extends Controller {
		/**
		 * ShowExcelError is listed first so it wraps ItemUpload and catches its ExcelException.
		 */
		@Before({ ShowExcelError.class, ItemUpload.class })
		public void index() {
			// action=true in the JSON shows that the action itself ran after the interceptor.
			setAttr("action", true);
			renderJson();
		}
	}

	static byte[] workbook(Workbook wb, Object[][] rows) throws Exception {
		Sheet sheet = wb.createSheet("items");
		for (int r = 0; r < rows.length; r++) {
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				// Numbers become numeric cells and everything else is cast to String, so plum's
				// price " 7" stays text.
				if (rows[r][c] instanceof Number) row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
				else row.createCell(c).setCellValue((String) rows[r][c]);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		wb.close();
		return out.toByteArray();
	}

	static String upload(String fileName, byte[] data) throws Exception {
		return TestServer.upload("/excel", "file", fileName, data);
	}

	/**
	 * A header row, then apple, a row to skip, pear, and plum with a text price.
	 */
	static final Object[][] ROWS = { { "name", "price" }, { "apple", 3 }, { "skip", 1 }, { "pear", 5 }, { "plum", " 7" } };

	@Test
	public void xlsAndXlsxRowsBecomeModelsThroughTheCallbacks() throws Exception {
		for (Workbook wb : new Workbook[] { new HSSFWorkbook(), new XSSFWorkbook() }) {
			String name = wb instanceof HSSFWorkbook ? "items.xls" : "items.xlsx";
			String answer = upload(name, workbook(wb, ROWS));
			assertTrue(answer, answer.startsWith("200 "));
			JSONObject json = new JSONObject(answer.substring(4));
			assertEquals(name, "pre,0:apple,2:pear,3:plum,post3", json.getString("log"));
			assertEquals(name, 15, json.getInt("total"));
			assertTrue(json.getBoolean("action"));
		}
	}

	@Test
	public void invalidCellNamesRowAndColumn() throws Exception {
		String answer = upload("bad.xlsx", workbook(new XSSFWorkbook(), new Object[][] { { "name", "price" }, { "apple", 3 }, { " ", 4 } }));
		// The blank name at sheet row index 2 is reported as row 3, column 1 (name), and the
		// message ends with the cell value, a space. Status 200 comes from ShowExcelError's
		// renderText.
		assertEquals("200 row 3 column 1 (name) is invalid:  ", answer);
	}
}
