/*
 * Base for JFinal controllers that adds file and byte-array rendering, paging and listing of
 * records through BeetlSql templates, and JSON replies built from localized message keys. Each
 * query helper builds a SqlRender from the current request plus an optional parameter map, then
 * hands it to BeetlSqlHelper. paginate takes the page number and size from the "n" and "s" request
 * parameters and also exposes the page to the view as "pagen". The page action maps a
 * dash-separated URL parameter to a view path.
 */
package com.jfinal.ext.controller;

import com.jfinal.core.Controller;
import com.jfinal.ext.beetl.sql.BeetlSqlHelper;
import com.jfinal.ext.beetl.sql.SqlRender;
import com.jfinal.ext.render.ByteArrayRender;
import com.jfinal.ext.render.FileRender;
import com.jfinal.feature.message.Mck;
import com.jfinal.feature.message.MessageHelper;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Page;
import com.jfinal.plugin.activerecord.Record;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseController extends Controller {
    protected static final Logger logger = LoggerFactory.getLogger(BaseController.class);

    /**
     * 打印文件流
     *
     * @param file
     */
    public void renderFile(final File file) {
        render(new FileRender(file));
    }

    public void renderByteArray(final byte[] data) {
        render(new ByteArrayRender(data));
    }

    public void renderByteArray(final byte[] data, final String contextType) {
        render(new ByteArrayRender(data, contextType));
    }

    /**
     * 当前语种
     *
     * @return
     */

    public String getLocale() {
        // Always the shared default locale from Mck, and nothing from the request is consulted, so
        // every message lookup below uses that one language.
        return Mck.defaultLocale;
    }

    public Page<Record> paginate(final String viewPath) {
        return paginate(viewPath, null);
    }

    public Page<Record> paginate(final String view, final Map<String, Object> params, final Model<?>... models) {
        // Page number and size come from the request. For example, ?n=3&s=10 asks for the third
        // page of ten rows, and without them page 1 of 20 rows is used.
        final Page<Record> page = BeetlSqlHelper.paginate(getPageNumber(), getPageSize(), createSqlRender(params, view));
        setAttr("pagen", page);
        return page;

    }

    public List<Record> query(final String viewPath) {
        return query(viewPath, null);
    }

    public List<Record> query(final String _select, final String viewPath, final Map<String, Object> params) {
        return BeetlSqlHelper.find(_select, createSqlRender(params, viewPath));
    }

    /**
     * 返回结果
     *
     * @param view
     * @param params
     * @return
     */
    public List<Record> query(final String view, final Map<String, Object> params) {
        return BeetlSqlHelper.find(createSqlRender(params, view));
    }

    /**
     * 创建查询当前操作的SQL
     *
     * @param view SQL文件名
     * @return
     */
    public SqlRender createSqlRender(final String view) {
        return new SqlRender(getRequest(), view);
    }

    /**
     * 创建查询当前操作的SQL
     *
     * @param view SQL文件名
     * @return
     */
    public SqlRender createSqlRender(final Map<String, Object> params, final String view) {
        return createSqlRender(view).putAll(params);
    }

    public int getPageSize() {
        try {
            // A missing "s" parameter yields the default 20, and a NumberFormatException from a
            // malformed value is caught here and also falls back to 20.
            return getParaToInt("s", 20);
        } catch (final NumberFormatException e) {
            return 20;
        }
    }

    public int getPageNumber() {
        try {
            return getParaToInt("n", 1);
        } catch (final NumberFormatException e) {
            return 1;
        }
    }

    public void printJson(final String key) {
        renderJson(MessageHelper.getMessage(key, getLocale()));
    }

    public void printSuccess() {
        renderJson(MessageHelper.getMessage("sys.success", getLocale()));
    }

    public void printError() {
        renderJson(MessageHelper.getMessage("sys.error", getLocale()));
    }

    public void page() {
        final String url = getPara();
        // 只渲染本控制器视图目录中的页面
        if (url == null || url.startsWith("-") || url.contains("..")) {
            renderError(404);
        }
        // Dashes become path separators, so a parameter "user-edit" renders the view "user/edit".
        // The check above rejects a leading dash and "..", so the result cannot start with a slash
        // or contain a parent step.
        final String param = url.replace('-', '/');

        render(param);
    }

}
