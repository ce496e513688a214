/*
 * IDocumentDao over the htmldocument table through QueryHelper. get and getByDocumentId run the
 * same query by documentId, page hands slicing to query_slice, and save wraps SQLException in a
 * RuntimeException.
 */
package com.kg.dao;

import com.kg.beans.HtmlDocument;
import com.kg.dao.db.QueryHelper;

import java.sql.SQLException;
import java.util.List;

public class DocumentDAO   implements IDocumentDao{
	private static DocumentDAO dao = null;
	
	/**
	 * Creates the shared instance on first call and returns it afterwards.
	 */
	public static DocumentDAO getInstance (){
		if(dao == null){
			dao = new DocumentDAO();
		}
		return dao;
	}
	
	@Override
	public List list() {
		
		List list= QueryHelper.query(HtmlDocument.class,"select * from htmldocument");
		return list;
	}

	@Override
	public HtmlDocument get(String documentId) {
		
		return  QueryHelper.read(HtmlDocument.class, "select * from htmldocument where documentId=?",documentId);
	}

	@Override
	public void save(HtmlDocument hd) {
		 
		try {
			QueryHelper.insert(hd);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	};
	public HtmlDocument getByDocumentId(String documentId){
		
		return QueryHelper.read(HtmlDocument.class, "select * from htmldocument where documentId=?",documentId);
	}
	@Override
	public  boolean update(HtmlDocument  hd){
		  // Writes nine business fields for the given DocumentId.
		  String sql="update  HtmlDocument set Bmjh =? , Cpmc =? ,Dgrq = ?,Dgsl = ?,Hznr = ?,Jf = ?,Qlzr = ?,Xybh = ?,Yf=? where DocumentId =? ";
		  int i=    QueryHelper.update(sql,hd.getBmjh(),hd.getCpmc(),hd.getDgrq(),hd.getDgsl(),hd.getHznr(),hd.getJf(),hd.getQlzr(),hd.getXybh(),hd.getYf(),hd.getDocumentId());
		   // Only exactly one changed row counts as success, so an unknown id (0 rows) or
		   // duplicate ids (more than 1 row) return false.
		   if (i==1){
			   return true;
		   }else{
			   return false;
		   }
	}
	@Override
	public List page(int page, int pageSize) {
		return QueryHelper.query_slice(HtmlDocument.class,"select * from htmldocument",page,pageSize);
	}

	 
}
