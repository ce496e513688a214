/*
 * Serializable data holder for one stored HTML signature: the document it belongs to, its id, the
 * signature data and, for the disk cache, the folder to keep it in.
 */
package com.kg.beans;

import com.kg.dao.db.DBAnnotation;

import java.io.Serializable;

public class HtmlSignature implements Serializable {
	private static final long serialVersionUID = 4216716396419416358L;

	@DBAnnotation.AUTO_INCREMENT
	private int autoNo;
	private String documentId;
	private String signatureId;
	private String signature;
	/**
	 * 缓存目录，只用于磁盘缓存.
	 */
	@DBAnnotation.NO_INSERT
	private String cachepath;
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
	public String getSignatureId() {
		return signatureId;
	}
	public void setSignatureId(String signatureId) {
		this.signatureId = signatureId;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getCachepath() {
		return cachepath;
	}
	public void setCachepath(String cachepath) {
		this.cachepath = cachepath;
	}
}
