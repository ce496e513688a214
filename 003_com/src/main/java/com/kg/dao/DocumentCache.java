/*
 * IDocumentDao backed by DiskUtils. Each document is stored under "HtmlDocument_" plus its
 * documentId. list and page read every entry under "HtmlDocument" and sort it by autoNo, highest
 * first. save stamps a new autoNo from a counter kept for that name, while update rewrites the
 * entry and keeps the number the caller's object holds.
 */
package com.kg.dao;

import com.kg.beans.HtmlDocument;
import com.kg.web.utils.DiskUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.comparators.ComparableComparator;
import org.apache.commons.collections.comparators.ComparatorChain;

public class DocumentCache   implements IDocumentDao{
	private static DocumentCache dao = null;
	
	/**
	 * Creates the shared instance on first call and returns it afterwards.
	 */
	public static DocumentCache getInstance (){
		if(dao == null){
			dao = new DocumentCache();
		}
		return dao;
	}
	
	
	private static String cache_name="HtmlDocument";

	@Override
	public List list() {
		List list=DiskUtils.list(cache_name);
		// 升序
	    Comparator comparator = ComparableComparator.getInstance();
	    // Nulls sort low, and after reversal they come last, behind the highest autoNo values.
	    comparator = ComparatorUtils.nullLowComparator(comparator); // 允许null
	    // 逆序
	    comparator = ComparatorUtils.reversedComparator(comparator);
	    ArrayList<Object> sortFields = new ArrayList<>();
	    sortFields.add(new BeanComparator("autoNo", comparator));
	    ComparatorChain multiSort = new ComparatorChain(sortFields);
	    Collections.sort(list, multiSort); 
		
		return	list;
	}

	@Override
	public HtmlDocument get(String documentId) {
		
		return (HtmlDocument)DiskUtils.get(cache_name+"_"+documentId);
	}

	@Override
	public void save(HtmlDocument hd) {
		// Saving the same documentId again overwrites the entry under the same key and gives it a
		// fresh autoNo.
		hd.setAutoNo(DiskUtils.getIncrement(cache_name));
		DiskUtils.put(cache_name+"_"+hd.getDocumentId(),hd);
	};
	/**
	 * Scans all entries in storage order and returns the first with a matching documentId, or null
	 * if there is none.
	 */
	public HtmlDocument getByDocumentId(String documentId){
		List list=DiskUtils.list(cache_name);
		HtmlDocument hd=null;
		for (int i=0;i<list.size();i++){
			 HtmlDocument _hd=(HtmlDocument)list.get(i);
			 if (_hd.getDocumentId().equals(documentId)){
				 hd=_hd;
				 break;
			 }
		}	
		return hd;
	}
	@Override
	public boolean update(HtmlDocument hd) {
		DiskUtils.put(cache_name+"_"+hd.getDocumentId(),hd);
		return true;
	 }
	@Override
	public List page(int page, int pageSize) {
		
		List list=DiskUtils.list(cache_name);
		// 升序
	    Comparator comparator = ComparableComparator.getInstance();
	    comparator = ComparatorUtils.nullLowComparator(comparator); // 允许null
	    // 逆序
	    comparator = ComparatorUtils.reversedComparator(comparator);
	    ArrayList<Object> sortFields = new ArrayList<>();
	    sortFields.add(new BeanComparator("autoNo", comparator));
	    ComparatorChain multiSort = new ComparatorChain(sortFields);
	    Collections.sort(list, multiSort); 
		
		// Pages start at 1. For example, page 2 with size 10 gives 10..20, clipped to the list
		// size. A start equal to the size yields an empty view, and a start past it returns null.
		int start=(page-1)*pageSize;
		int end=(page-1)*pageSize+pageSize;
		if (start>list.size()){
			return null;
		}else{
			if (end>list.size()){
				end=list.size();
			}
			return list.subList(start, end);
		}
	}
    
}
