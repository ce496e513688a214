/*
 * Holds one page of results plus its counters; totalPage is derived once in the constructor and
 * never recomputed.
 */
package cn.renraro.page;

import java.util.List;

/**
 * 分页结果
 */
@SuppressWarnings("rawtypes")
public class Pagination {

	private int pageNumber;
	private int pageSize;
	private int totalRow;
	private int totalPage;
	private List list;

	public Pagination(int pageNumber, int pageSize, int totalRow, List list) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.totalRow = totalRow;
		// Ceiling division: 21 rows at size 10 give (21 + 9) / 10 = 3 pages. A page size of 0 or
		// below gives 0 pages.
		this.totalPage = pageSize > 0 ? (totalRow + pageSize - 1) / pageSize : 0;
		this.list = list;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalRow() {
		return totalRow;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List getList() {
		return list;
	}
}
