/*
 * What PoiImporter reads from a workbook: the sheet, the first and last data rows, which cell goes
 * into which model attribute (with optional CellConvert and CellValidate class names), the row
 * filters, and optional processors for the rows and the models.
 */
package com.jfinal.ext.inteceptor.execl.entry;

import com.google.common.collect.Lists;
import com.jfinal.ext.inteceptor.execl.PostExcelProcessor;
import com.jfinal.ext.inteceptor.execl.PostListProcessor;
import com.jfinal.ext.inteceptor.execl.PreExcelProcessor;
import com.jfinal.ext.inteceptor.execl.PreListProcessor;
import com.jfinal.ext.inteceptor.execl.interfaces.RowFilter;
import com.jfinal.plugin.activerecord.Model;

import java.util.List;

/**
 * Excel导入规则
 */
public class Rule {

	/** sheet序号，从0开始 */
	private int sheetNo = 0;
	/** 第一行数据的行号，从0开始 */
	private int start = 0;
	/** 最后一行数据的行号；负数从末行倒数，-1为末行 */
	private int end = -1;
	/**
	 * PoiImporter applies cells in the order they were added. A later cell for the same attribute
	 * overwrites the earlier one, and its converter sees the earlier value.
	 */
	private List<Cell> cells = Lists.newArrayList();
	/** RowFilter类名，逗号分隔 */
	private String rowFilter;
	/**
	 * PoiImporter iterates this list for every row, so it must not be null. Empty by default,
	 * which keeps all rows.
	 */
	private List<RowFilter> rowFilterList = Lists.newArrayList();
	/**
	 * Runs on each accepted row's strings just before they are mapped into a model.
	 */
	private PreExcelProcessor<List<String>> preExcelProcessor;
	/**
	 * Runs once on the full list of read rows, before any row is filtered.
	 */
	private PreListProcessor<List<String>> preListProcessor;
	/**
	 * Runs on each model after all of its cells are set, before it is added to the result.
	 */
	private PostExcelProcessor<Model<?>> postExcelProcessor;
	/**
	 * Runs once on the final list, which still contains the null entries for filtered rows.
	 */
	private PostListProcessor<Model<?>> postListProcessor;

	/** 单元格与属性的映射 */
	public static class Cell {
		/**
		 * Zero-based column within the row.
		 */
		private final int index;
		private final String attribute;
		/**
		 * Class name, instantiated anew for every row that uses it; null leaves the text
		 * unconverted.
		 */
		private final String convert;
		/**
		 * Class name, instantiated anew for every row; null skips validation, and a failed check
		 * throws ExcelException.
		 */
		private final String validate;

		public Cell(int index, String attribute, String convert, String validate) {
			this.index = index;
			this.attribute = attribute;
			this.convert = convert;
			this.validate = validate;
		}

		public int getIndex() { return index; }
		public String getAttribute() { return attribute; }
		public String getConvert() { return convert; }
		public String getValidate() { return validate; }
	}

	/**
	 * Adds a mapping with neither converter nor validator, so the cell's text is stored as it is.
	 */
	public Rule addCell(int index, String attribute) {
		return addCell(index, attribute, null, null);
	}

	/**
	 * @param convert CellConvert类名，可为null
	 * @param validate CellValidate类名，可为null
	 */
	public Rule addCell(int index, String attribute, String convert, String validate) {
		// Returns this so calls can be chained; a second mapping for the same index or attribute
		// is not rejected.
		cells.add(new Cell(index, attribute, convert, validate));
		return this;
	}

	/**
	 * Returns the live list, so changes made through it affect this rule.
	 */
	public List<Cell> getCells() { return cells; }
	public int getSheetNo() { return sheetNo; }
	public Rule setSheetNo(int sheetNo) { this.sheetNo = sheetNo; return this; }
	public int getStart() { return start; }
	public Rule setStart(int start) { this.start = start; return this; }
	public int getEnd() { return end; }
	/**
	 * Negative values count back from the last row, as explained on end.
	 */
	public Rule setEnd(int end) { this.end = end; return this; }
	public String getRowFilter() { return rowFilter; }
	public Rule setRowFilter(String rowFilter) { this.rowFilter = rowFilter; return this; }
	public List<RowFilter> getRowFilterList() { return rowFilterList; }
	public Rule setRowFilterList(List<RowFilter> rowFilterList) { this.rowFilterList = rowFilterList; return this; }
	public PreExcelProcessor<List<String>> getPreExcelProcessor() { return preExcelProcessor; }
	public Rule setPreExcelProcessor(PreExcelProcessor<List<String>> p) { this.preExcelProcessor = p; return this; }
	public PreListProcessor<List<String>> getPreListProcessor() { return preListProcessor; }
	public Rule setPreListProcessor(PreListProcessor<List<String>> p) { this.preListProcessor = p; return this; }
	public PostExcelProcessor<Model<?>> getPostExcelProcessor() { return postExcelProcessor; }
	public Rule setPostExcelProcessor(PostExcelProcessor<Model<?>> p) { this.postExcelProcessor = p; return this; }
	public PostListProcessor<Model<?>> getPostListProcessor() { return postListProcessor; }
	public Rule setPostListProcessor(PostListProcessor<Model<?>> p) { this.postListProcessor = p; return this; }
}
