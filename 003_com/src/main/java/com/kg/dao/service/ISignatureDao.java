/*
 * Sets the contract for saving, reading and deleting HTML signatures by document id and signature
 * id. SignatureDao fulfils it with SQL and SignatureCache with disk-cache keys, and each boolean
 * result reports success as the implementation judges it.
 */
package com.kg.dao.service;

import com.kg.beans.HtmlSignature;

import java.util.List;

public interface ISignatureDao {
	public boolean save(HtmlSignature ps);

	public boolean save(List<HtmlSignature> ps);

	public boolean update(HtmlSignature ps);

	public HtmlSignature getH5Signature(String documentId, String isignatureId);

	public List<HtmlSignature> getH5Signatures(String documentId, String[] isignatureIds);

	public List getSignatureByDocumentId(String documentId);

	public boolean removeSignatureBySignatureId(String documentId, String signatureId);

	public boolean removeAllSignatureByDocumentId(String documentId);

	public boolean removeSignatures(String documentId, String[] signatureIds);
}
