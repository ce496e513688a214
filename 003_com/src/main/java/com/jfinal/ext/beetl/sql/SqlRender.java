/*
 * Renders a Beetl SQL template, binding values put by the program and, when a request was given,
 * the request parameters. Each render call builds a new SqlMapping holding the same values, which
 * getMapping returns only once render has run.
 */
package com.jfinal.ext.beetl.sql;

import com.google.common.collect.Maps;
import com.jfinal.ext.beetl.FwBeetlRenderFactory;
import com.jfinal.ext.exception.BaseException;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.exception.BeetlException;

/**
 * sql 参数渲染
 * 
 */
public class SqlRender {

	// 模板工厂
	private GroupTemplate gt = FwBeetlRenderFactory.groupTemplate;

	// 模板路径
	private String sqlxml;

	// 手动添加参数
	private Map<String, Object> paramMap = null;

	// 请求
	private ServletRequest request = null;

	// sql 渲染结束后，对 sql占位符 映射赋值得结果
	private SqlMapping mapping;

	public SqlRender(String sqlxml) {
		this.sqlxml = sqlxml;
	}

	/**
	 * 渲染的时候采用reuqest 的参数
	 * 
	 * @param request
	 * @param sqlxml
	 */
	public SqlRender(ServletRequest request, String sqlxml) {
		this.request = request;
		this.sqlxml = sqlxml;
	}

	/**
	 * 手动添加参数, 渲染时采用
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public SqlRender put(String key, Object value) {
		if (paramMap == null) {
			paramMap = Maps.newHashMap();
		}
		paramMap.put(key, value);

		return this;
	}

	public SqlRender putAll(Map<String, Object> params) {
		if (params != null) {
			if (paramMap == null) {
				paramMap = Maps.newHashMap();
			}
			paramMap.putAll(params);
		}
		return this;
	}

	/**
	 * 渲染 sql 模板
	 * 
	 * @return
	 */
	public String render() {
		String ajaxId = null;
		Template template = null;
		try {
			// A path such as "a/sql.btl.xml#list" renders the fragment with id "list" from that
			// file; the last '#' splits, and without one the whole file is the template.
			int ajaxIdIndex = sqlxml.lastIndexOf("#");
			if (ajaxIdIndex != -1) {
				ajaxId = sqlxml.substring(ajaxIdIndex + 1);
				template = gt.getAjaxTemplate(sqlxml.substring(0, ajaxIdIndex), ajaxId);
			} else {
				template = gt.getTemplate(sqlxml);
			}

			// Created per render, so getMapping returns null before the first render.
			this.mapping = new SqlMapping();

			String[] vals;
			if (paramMap != null) {
				template.binding(paramMap);
				// Manual parameters go into the mapping first, so the request loop below can skip
				// names that are already present.
				mapping.putAll(paramMap);
			}

			if (request != null) {
				Enumeration<String> e = request.getParameterNames();

				while (e.hasMoreElements()) {
					String string = e.nextElement();
					// 程序放入的参数不被同名的请求参数覆盖
					if (mapping.getMapping().containsKey(string)) {
						continue;
					}
					vals = request.getParameterValues(string);
					if (vals != null) {
						// A single empty value leaves that name unbound in both the template and
						// the mapping; several values are bound as the whole String array.
						if (vals.length == 1) {
							if (vals[0] != null && !"".equals(vals[0])) {
								template.binding(string, vals[0]);
								mapping.put(string, vals[0]);
							}
							continue;
						}

						template.binding(string, vals);
						mapping.put(string, vals);
					}

				}
			}

			return template.render();
		} catch (BeetlException e) {
			throw new BaseException("sql render error!", e);
		}
	}

	public SqlMapping getMapping() {
		return mapping;
	}
}
