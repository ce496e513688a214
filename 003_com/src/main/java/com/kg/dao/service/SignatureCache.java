/*
 * Keeps HTML signatures in the disk cache through DiskUtils, one entry per signature under the key
 * documentId + "_" + signatureId. Listing and bulk removal by document pass the same "documentId_"
 * string, so every method must build keys the same way. All methods but single removal return true
 * whatever DiskUtils does.
 */
package com.kg.dao.service;

import com.kg.beans.HtmlSignature;
import com.kg.web.utils.DiskUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SignatureCache implements ISignatureDao {
	protected static final Logger logger = Logger.getLogger(SignatureCache.class);

	private static SignatureCache instance = null;

	public SignatureCache() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static SignatureCache getInstance() {
		if (instance == null) {
			instance = new SignatureCache();
		}
		return instance;
	}

	public boolean save(HtmlSignature ps) {
		// A non-empty cache path on the signature switches DiskUtils to that path before the put;
		// update skips this step.
		if((ps.getCachepath()!=null) && !ps.getCachepath().isEmpty()) {
			DiskUtils.setCachePath(ps.getCachepath());
		}
		DiskUtils.put(ps.getDocumentId() + "_" + ps.getSignatureId(), ps);
		return true;
	}

	public boolean save(List<HtmlSignature> ps) {
		for (HtmlSignature htmlSignature : ps) {
			save(htmlSignature);
		}
		return true;
	}

	public boolean update(HtmlSignature ps) {
		DiskUtils.put(ps.getDocumentId() + "_" + ps.getSignatureId(), ps);
		return true;
	}

	public HtmlSignature getH5Signature(String documentId, String isignatureId) {
		return (HtmlSignature) DiskUtils.get(documentId + "_" + isignatureId);
	}

	public List<HtmlSignature> getH5Signatures(String documentId, String[] isignatureIds) {
		List<HtmlSignature> signatures = new ArrayList<HtmlSignature>();
		HtmlSignature hs;
		// Adds whatever DiskUtils.get returns for each id, so the list has one slot per requested
		// id, in request order.
		for(int i=0;i<isignatureIds.length;i++) {
			hs =(HtmlSignature) DiskUtils.get(documentId+"_"+isignatureIds[i]);
			signatures.add(hs);
		}
		return signatures;
	}

	public List getSignatureByDocumentId(String documentId) {
		// Passes the document prefix, for example "7_" for document "7".
		return DiskUtils.list(documentId + "_");
	}

	public boolean removeSignatureBySignatureId(String documentId, String signatureId) {
		return DiskUtils.remove(documentId + "_" + signatureId);
	}

	public boolean removeAllSignatureByDocumentId(String documentId) {
		DiskUtils.removeAll(documentId + "_");
		return true;
	}

	public boolean removeSignatures(String documentId, String[] signatureIds) {
		List<String> list = new ArrayList<String>();
		for (String string : signatureIds) {
			list.add(documentId + "_" + string);
		}
		DiskUtils.removeMutli(list);
		return true;
	}

}
