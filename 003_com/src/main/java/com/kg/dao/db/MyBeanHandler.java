/*
 * Maps the first row of a JDBC result set onto a new bean of the given type, or returns null when
 * there is no row. Each column label is matched case-insensitively to a bean property name, and
 * the value is passed through BeanConvert.isCompatibleType before the property's setter is called.
 */
package com.kg.dao.db;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.commons.dbutils.handlers.BeanHandler;

@SuppressWarnings("unchecked")
public class MyBeanHandler<T> extends BeanHandler<T> {
	private final Class<T> type;

	public MyBeanHandler(Class<T> type) {
		super(type);
		this.type = type;
	}

	/**
	 * 复写BeanHandler的handle(),只取第一条数据
	 */
	public T handle(ResultSet rs) throws java.sql.SQLException {
		T t = null;

		ResultSetMetaData rsmd = rs.getMetaData();
		int i = rsmd.getColumnCount();

		PropertyDescriptor[] prop = null;
		try {

			// Introspection runs before any row is read, so a type that cannot be introspected
			// fails even for an empty result.
			prop = Introspector.getBeanInfo(type).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new SQLException("type:" + type + "错误");
		}

		// 只取一行数据
		if (rs.next()) {
			try {

				t = type.newInstance();

				for (int j = 1; j <= i; j++) {
					String label = rsmd.getColumnLabel(j);

					for (int k = 0; k < prop.length; k++) {
						// Only the first matching property is set, because of the break; columns
						// with no matching property are skipped.
						if (prop[k].getName().equalsIgnoreCase(label)) {

							Method setter = prop[k].getWriteMethod();
							if (setter != null) {
								Class[] params = setter.getParameterTypes();
								Object value = rs.getObject(j);

								// Null column values, and values the conversion returns as null,
								// leave the property at the value the constructor gave it.
								if (value != null) {
									Object val = BeanConvert.isCompatibleType(value,
											params[0]);
									if (val != null) {
										setter.invoke(t, val);
									}
								}

							}

							break;
						}
					}
				}

			} catch (Exception e) {
				 // Any failure in instantiation, conversion or a setter is turned into an
				 // SQLException naming the result set and type.
				 throw new SQLException("映射值错误:" + rs + ":" + type);
			} finally {
				// The result set is closed only after a row was read; when there is no row, it is
				// left open.
				rs.close();
			}

		}

		return t;
	}
}
