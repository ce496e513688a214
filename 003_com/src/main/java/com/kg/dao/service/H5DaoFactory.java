/*
 * Chooses the signature and document data stores from the jdbc.database property. The value
 * "mysql" selects the database-backed singletons and "cache" selects the disk-cache ones. Any
 * other value falls back to the database ones.
 */
package com.kg.dao.service;

import com.kg.dao.DocumentCache;
import com.kg.dao.DocumentDAO;
import com.kg.dao.IDocumentDao;
import com.kg.dao.db.DBManager;

public class H5DaoFactory {
	public static String base_target = DBManager.getProperties().getProperty("jdbc.database");

	public static ISignatureDao getIH5Signature() {
		if (base_target.equals("mysql")) {
			return SignatureDao.getInstance();
		} else if (base_target.equals("cache")) {
			return SignatureCache.getInstance();
		}
		return SignatureDao.getInstance();
	}

	public static IDocumentDao getIDocumentDao() {
		if (base_target.equals("mysql")) {
			return DocumentDAO.getInstance();
		} else if (base_target.equals("cache")) {
			return DocumentCache.getInstance();
		}
		return DocumentDAO.getInstance();
	}

}
