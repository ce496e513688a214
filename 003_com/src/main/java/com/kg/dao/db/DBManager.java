/*
 * Loads db.properties from the class path once, when the class is first used, and opens a new JDBC
 * connection from these settings on each getConnection call.
 */
package com.kg.dao.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 数据库配置(类路径 db.properties)与连接；jdbc.database 为 cache 时签章存于磁盘，为 mysql 时存于数据库
 */
public class DBManager {

	private static final Properties properties = new Properties();

	static {
		InputStream in = DBManager.class.getClassLoader().getResourceAsStream("db.properties");
		try {
			if (in != null) {
				properties.load(in);
				in.close();
			}
		} catch (IOException e) {
			throw new DBException(e);
		}
		// A missing jdbc.database defaults to cache, also when the file is absent.
		properties.putIfAbsent("jdbc.database", "cache");
	}

	public static Properties getProperties() {
		return properties;
	}

	public static Connection getConnection() throws SQLException {
		String driver = properties.getProperty("jdbc.driver");
		// The driver class is loaded only when jdbc.driver is set; otherwise DriverManager must
		// find it itself.
		if (driver != null && !driver.isEmpty()) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new DBException(e);
			}
		}
		// The dialect is set from jdbc.database on every call, before the connection is opened.
		DbmsDialectJdbc.setDbms(properties.getProperty("jdbc.database"));
		return DriverManager.getConnection(properties.getProperty("jdbc.url"), properties.getProperty("jdbc.username"),
				properties.getProperty("jdbc.password"));
	}
}
