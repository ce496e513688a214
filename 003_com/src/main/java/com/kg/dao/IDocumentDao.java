/*
 * Storage contract for HtmlDocument records, implemented here by DocumentCache on disk and by
 * DocumentDAO on a database table.
 */
package com.kg.dao;

import com.kg.beans.HtmlDocument;

import java.util.List;

public interface IDocumentDao {
	
	List list();

	List page(int page, int pageSize);
	
	HtmlDocument get(String documentId);
	
	HtmlDocument getByDocumentId(String documentId);
	
	void save(HtmlDocument hd);
	
	boolean update(HtmlDocument hd);
	
	
}
