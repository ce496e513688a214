/*
 * Stores HTML signatures in the htmlsignature table through QueryHelper, binding every value as a
 * ? parameter. Reads filter on both signatureId and documentId, while update matches on
 * signatureId alone. Single saves and updates report failure from the affected row count. Deletes
 * ignore the count and return true, and batch save returns false only on an SQLException.
 */
package com.kg.dao.service;

import com.kg.beans.HtmlSignature;
import com.kg.dao.db.QueryHelper;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SignatureDao implements ISignatureDao {
	protected static final Logger logger = Logger.getLogger(SignatureDao.class);

	private static SignatureDao instance = null;

	public SignatureDao() {

	}

	public static SignatureDao getInstance() {
		if (instance == null) {
			instance = new SignatureDao();
		}
		return instance;
	}

	public boolean save(HtmlSignature ps) {
		try {
			// Fewer than one inserted row or an SQLException both yield false; the exception is
			// printed, not logged.
			if (QueryHelper.insert(ps) < 1) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	public boolean save(List<HtmlSignature> ps) {
		try {
			// Per-row batch counts are not checked, so only an SQLException makes the result
			// false.
			QueryHelper.batchInsert(ps);

		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
			return false;
		}

		return true;
	}

	public boolean update(HtmlSignature ps) {
		String sql = "update  htmlsignature set signature =? where signatureId =? ";
		// True only when exactly one row changed, so zero or several matching rows give false;
		// only the signature column is rewritten.
		int i = QueryHelper.updateObject(HtmlSignature.class, sql, ps.getSignature(), ps.getSignatureId());
		if (i == 1) {
			return true;
		}
		return false;
	}

	public HtmlSignature getH5Signature(String documentId, String isignatureId) {
		String sql = "select * from htmlsignature where signatureId=? and documentId=?";
		HtmlSignature ps = QueryHelper.read(HtmlSignature.class, sql, isignatureId, documentId);
		return ps;
	}

	public List<HtmlSignature> getH5Signatures(String documentId, String[] isignatureIds) {
		String signaturestr = "";
		// one placeholder per signature id, documentId bound last
		Object[] params = new Object[isignatureIds.length + 1];
		// For ids {"a","b"} this builds "?,?" and params {"a","b",documentId}, which matches the
		// placeholder order.
		for (int i = 0; i < isignatureIds.length; i++) {
			if (i > 0) {
				signaturestr += ",";
			}
			signaturestr += "?";
			params[i] = isignatureIds[i];
		}
		params[isignatureIds.length] = documentId;
		String sql = "select * from htmlsignature where signatureId in(" + signaturestr + ") and documentId = ?";
		List<HtmlSignature> ps = QueryHelper.query(HtmlSignature.class, sql, params);
		return ps;
	}

	public List getSignatureByDocumentId(String documentId) {
		String sql = "select * from htmlsignature where   documentId=?";
		List<HtmlSignature> list = QueryHelper.query(HtmlSignature.class, sql, documentId);
		return list;
	}

	public boolean removeSignatureBySignatureId(String documentId, String signatureId) {
		String sql = "delete from htmlsignature where documentId=? and SignatureID=?";
		// The affected row count is ignored, so a row that does not exist still returns true.
		QueryHelper.update(sql, documentId, signatureId);

		return true;
	}

	public boolean removeAllSignatureByDocumentId(String documentId) {
		String sql = "delete from htmlsignature where documentId=?";
		QueryHelper.update(sql, documentId);
		return true;
	}

	public boolean removeSignatures(String documentId, String[] signatureIds) {
		// Returns early because StringUtils.repeat with a count of zero gives an empty IN ( )
		// list.
		if (signatureIds.length == 0) {
			return true;
		}
		String sql = "delete from htmlsignature where SignatureID in( " + StringUtils.repeat("?", ",", signatureIds.length) + " ) and documentId=?";
		// Copies the String ids into an Object array one slot longer so documentId fills the last
		// slot. For three ids the SQL holds "?,?,?" and documentId sits at params[3].
		Object[] params = Arrays.copyOf(signatureIds, signatureIds.length + 1, Object[].class);
		params[signatureIds.length] = documentId;
		QueryHelper.update(sql, params);
		return true;
	}

}
