/*
 * Serializable data holder for one document record: an auto-incremented number, a document id and
 * a set of string fields, each with a plain getter and setter. No method validates or converts
 * anything, so a setter stores exactly the reference it is given, null included.
 */
package com.kg.beans;

import com.kg.dao.db.DBAnnotation;

import java.io.Serializable;

public class HtmlDocument implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -2222027504889335486L;
	
	/**
	 * autoNo carries the DBAnnotation.AUTO_INCREMENT marker and keeps its default of 0 until
	 * setAutoNo is called.
	 */
	@DBAnnotation.AUTO_INCREMENT
	private int autoNo;
	private String documentId;
	/**
	 * 协议编号.
	 */
	private String xybh;
	private String bmjh;
	/**
	 * 甲方.
	 */
	private String jf;
	/**
	 * 乙方.
	 */
	private String yf;
	/**
	 * 合同内容.
	 */
	private String hznr;
	/**
	 * 权力转让.
	 */
	private String qlzr;
	/**
	 * 产品名称.
	 */
	private String cpmc;
	private String dgsl;
	private String dgrq;
	public int getAutoNo() {
		return autoNo;
	}
	public void setAutoNo(int autoNo) {
		this.autoNo = autoNo;
	}
	public String getDocumentId() {
		return documentId;
	}
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	public String getXybh() {
		return xybh;
	}
	public void setXybh(String xybh) {
		this.xybh = xybh;
	}
	public String getBmjh() {
		return bmjh;
	}
	public void setBmjh(String bmjb) {
		this.bmjh = bmjb;
	}
	public String getJf() {
		return jf;
	}
	public void setJf(String jf) {
		this.jf = jf;
	}
	public String getYf() {
		return yf;
	}
	public void setYf(String yf) {
		this.yf = yf;
	}
	public String getHznr() {
		return hznr;
	}
	public void setHznr(String htnr) {
		this.hznr = htnr;
	}
	public String getQlzr() {
		return qlzr;
	}
	public void setQlzr(String qlzr) {
		this.qlzr = qlzr;
	}
	public String getCpmc() {
		return cpmc;
	}
	public void setCpmc(String cpmc) {
		this.cpmc = cpmc;
	}
	public String getDgsl() {
		return dgsl;
	}
	public void setDgsl(String dgsl) {
		this.dgsl = dgsl;
	}
	public String getDgrq() {
		return dgrq;
	}
	public void setDgrq(String dgrq) {
		this.dgrq = dgrq;
	}
}
