/*
 * Reads one sheet of an .xls or .xlsx file into models by a Rule: each data row's cells are read
 * as text, row filters may drop the row (it then stands as null in the result), each mapped cell
 * is validated and converted before it is set on a new model, and the processors see the rows and
 * the models.
 */
package com.jfinal.ext.inteceptor.execl.entry;

import cn.renraro.reflect.ReflectKit;

import com.google.common.collect.Lists;
import com.jfinal.ext.inteceptor.execl.interfaces.CellConvert;
import com.jfinal.ext.inteceptor.execl.interfaces.CellValidate;
import com.jfinal.ext.inteceptor.execl.interfaces.RowFilter;
import com.jfinal.plugin.activerecord.Model;

import java.io.File;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * POI Excel导入
 */
public class PoiImporter {

	/**
	 * Reads rows from start to end as text, with the workbook already closed before any processor
	 * runs. The result has one entry per row read, in sheet order. A filtered row is a null entry,
	 * so entry i belongs to sheet row start + i. Any failure while opening or reading the file is
	 * rethrown as ExcelException.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<Model<?>> processSheet(File file, Rule rule, Class clazz) {
		List<List<String>> rows = Lists.newArrayList();
		// Opens the file with no password and read-only; try-with-resources closes it once reading
		// ends.
		try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
			Sheet sheet = workbook.getSheetAt(rule.getSheetNo());
			// A negative end counts back from the last row. If lastRowNum is 10, end -1 gives 10
			// and end -2 gives 9. A non-negative end is used as given.
			int end = rule.getEnd() < 0 ? sheet.getLastRowNum() + rule.getEnd() + 1 : rule.getEnd();
			DataFormatter formatter = new DataFormatter();
			for (int r = rule.getStart(); r <= end; r++) {
				Row row = sheet.getRow(r);
				List<String> values = Lists.newArrayList();
				// A missing row adds an empty list, so the row still takes its place in rows.
				// getLastCellNum is one past the last cell index.
				for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
					values.add(formatter.formatCellValue(row.getCell(c)));
				}
				rows.add(values);
			}
		} catch (Exception e) {
			throw new ExcelException(e);
		}
		if (rule.getPreListProcessor() != null) {
			rule.getPreListProcessor().process(rows);
		}
		List<Model<?>> models = Lists.newArrayList();
		for (int i = 0; i < rows.size(); i++) {
			List<String> values = rows.get(i);
			// Zero-based sheet row number; the error message below adds 1 to it.
			int rowIndex = rule.getStart() + i;
			if (!accept(rule, rowIndex, values)) {
				// The null placeholder keeps the models aligned with the sheet rows.
				models.add(null);
				continue;
			}
			if (rule.getPreExcelProcessor() != null) {
				rule.getPreExcelProcessor().process(values);
			}
			// A fresh model is built for each accepted row through the no-arg constructor of
			// clazz.
			Model model = (Model) ReflectKit.on(clazz.getName()).create().get();
			for (Rule.Cell cell : rule.getCells()) {
				// A column past the row's last cell reads as "". For example, index 5 on a row of
				// three cells.
				String content = cell.getIndex() < values.size() ? values.get(cell.getIndex()) : "";
				if (cell.getValidate() != null) {
					CellValidate validate = ReflectKit.on(cell.getValidate()).create().get();
					// Row index 4 and column index 2 are reported as "row 5 column 3". The
					// exception aborts the whole import.
					if (!validate.validate(content)) {
						throw new ExcelException("row " + (rowIndex + 1) + " column " + (cell.getIndex() + 1) + " ("
								+ cell.getAttribute() + ") is invalid: " + content);
					}
				}
				Object value = content;
				if (cell.getConvert() != null) {
					CellConvert convert = ReflectKit.on(cell.getConvert()).create().get();
					// The converter also receives the attribute's current value on this model,
					// which an earlier cell mapped to the same attribute may have set.
					value = convert.convert(content, model.get(cell.getAttribute()));
				}
				model.set(cell.getAttribute(), value);
			}
			if (rule.getPostExcelProcessor() != null) {
				rule.getPostExcelProcessor().process(model);
			}
			models.add(model);
		}
		if (rule.getPostListProcessor() != null) {
			rule.getPostListProcessor().process(models);
		}
		return models;
	}

	/** 所有行过滤器都返回true时保留该行 */
	private static boolean accept(Rule rule, int rowIndex, List<String> values) {
		// Filters run in list order and the first false rejects the row. An empty list accepts
		// every row.
		for (RowFilter filter : rule.getRowFilterList()) {
			if (!filter.doFilter(rowIndex, values)) {
				return false;
			}
		}
		return true;
	}
}
