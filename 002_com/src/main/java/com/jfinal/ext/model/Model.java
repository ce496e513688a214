/*
 * Extends the ActiveRecord model with SQL assembled from the mapped table name and a lowercase
 * alias taken from the subclass name, plus loops for batch save, update and delete, model merging
 * and paging helpers. The get...Sql methods build fragments such as SELECT, FROM, UPDATE and COUNT
 * on first use and cache them in instance fields. The query and update methods join those
 * fragments with getWhere or getSet and run them through the inherited finders or Db. Paged
 * results become a Pagination, and their rows are mapped to a bean class unless the class is null
 * or Record.class.
 */
package com.jfinal.ext.model;

import cn.renraro.page.Pagination;
import cn.renraro.utils.ArrayKit;
import cn.renraro.utils.ColumnMapToBeanKit;

import com.google.common.collect.Lists;
import com.jfinal.kit.JsonKit;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Page;
import com.jfinal.plugin.activerecord.Record;
import com.jfinal.plugin.activerecord.Table;
import com.jfinal.plugin.activerecord.TableMapping;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扩展的Model，提供常用的SQL拼装、批量操作与分页转换方法
 */
public abstract class Model<M extends Model> extends com.jfinal.plugin.activerecord.Model<M> {
  /*
   * getAttrs() {@inherited doc}
   * 
   * com.jfinal.plugin.activerecord.Model#getAttrs()
   */
  @Override
  public Map<String, Object> getAttrs() {
    return super.getAttrs();
  }

  /**
   * 数据转换成JSON
   * 
   * @return
   */
  public String getJson() {
    return JsonKit.toJson(this);
  }

  /**
   * 批量保存
   * 
   * @param modelList
   */
  public boolean batchSave(Model[] modelList) {
    // A null array returns false with nothing saved; each save result is ignored, so true only
    // means the loop ran.
    if (modelList != null) {
      for (Model m : modelList) {
        m.save();
      }
      return true;
    }
    return false;
  }

  /**
   * 批量保存
   * 
   * @param modelList
   */
  public boolean batchSave(List<M> modelList) {
    if (modelList != null) {
      return batchSave(modelList.toArray(new Model[0]));
    }
    return false;
  }

  /**
   * 批量更新
   * 
   * @param modelList
   */
  public void batchUpdate(Model[] modelList) {
    // A null array does nothing; update results are not checked.
    if (modelList != null) {
      for (Model m : modelList) {
        m.update();
      }
      return;
    }
  }

  /**
   * 批量更新
   * 
   * @param modelList
   */
  public void batchUpdate(List<M> modelList) {
    if (modelList != null) {
      batchUpdate(modelList.toArray(new Model[0]));
    }
  }

  /**
   * 逻辑批量删除
   * 
   * @param ids
   *          主键
   */
  public boolean batchDelete(Object[] ids) {
    // Stops at the first deleteById that returns false and reports false; ids deleted before it
    // are not restored here. The array must not be null.
    for (Object id : ids) {
      if (!deleteById(id)) {
        return false;
      }
    }
    return true;
  }

  /**
   * 逻辑批量删除
   * 
   * @param ids
   *          主键
   */
  public boolean batchDelete(List<Object> ids) {
    return batchDelete(ids.toArray(new Object[0]));
  }

  /**
   * 合并模型
   * 
   * @param modelId
   *          原模型主键
   * @param newModel
   *          新模型
   * @return
   */
  public M mergeModel(Object modelId, M newModel) {
    M oldM = null;
    // With either argument null, newModel is returned unchanged and no lookup happens. If no row
    // has the id, findById gives null and the overload below also returns newModel.
    if (modelId == null || newModel == null) {
      oldM = newModel;
    } else {
      oldM = this.findById(modelId);
      oldM = mergeModel(oldM, newModel);
    }
    return oldM;
  }

  /**
   * 合并模型
   * 
   * @param oldModel
   *          原模型
   * @param newModel
   *          新模型
   * @return
   */
  public M mergeModel(M oldModel, M newModel) {
    M m = null;
    if (oldModel == null) {
      m = newModel;
    } else {
      Record oldRecord = oldModel.toRecord();
      Map<String, Object> map = oldRecord.getColumns();
      Record newRecord = newModel.toRecord();
      String[] newColumns = newRecord.getColumnNames();
      // Only columns already set on the old model are considered, and each one takes the new
      // model's value when the new model has that column. Example: old {id, name, age} and new
      // {name, email} gives old {id, name (new value), age}; email is dropped.
      for (String column : map.keySet()) {
        if (ArrayKit.contains(newColumns, column)) {
          oldModel.set(column, newModel.get(column));
        }
      }
      m = oldModel;
    }
    return m;
  }

  /**
   * 查询所有
   * 
   * @return
   * @see List<M>
   */

  public List<M> findAll() {
    // For a class User mapped to table t_user this runs " SELECT `user`.*  FROM t_user `user` ".
    return find(getSelectSql() + getFromSql());
  }

  /**
   * 查询带条件
   * 
   * @param where
   *          其中可以包括ORDER BY等语句
   * @return
   * @see List<M>
   */

  public List<M> findBy(String where, Object... paras) {
    return find(getSelectSql() + getFromSql() + getWhere(where), paras);
  }

  /**
   * 获取符合条件的前几条数据
   * 
   * @param topNumber
   *          获取前几条
   * @param where
   *          条件
   * @param paras
   *          条件对应的值
   * @return
   * @see List<M>
   */
  public List<M> findTopBy(int topNumber, String where, Object... paras) {
    // Takes the first page with topNumber rows and keeps only its list.
    return paginate(1, topNumber, getSelectSql(), getFromSql() + getWhere(where), paras).getList();
  }

  /**
   * 返回满足条件的第一条
   * 
   * @param where
   * @param paras
   * @return
   * @see M
   */

  public M findFirstBy(String where, Object... paras) {
    return findFirst(getSelectSql() + getFromSql() + getWhere(where), paras);
  }

  /**
   * 分页查询
   * 
   * @param pageNumber
   *          页码
   * @param pageSize
   *          页的记录数
   * @return
   * @see Pagination
   */
  public Pagination paginateAll(int pageNumber, int pageSize) {
    return paginateAll(defaultCla, pageNumber, pageSize);
  }

  /**
   * Record.class marks that rows need no bean conversion; convertList and convertRecord compare
   * against it.
   */
  private Class defaultCla = Record.class;

  /**
   * 分页查询
   * 
   * @param result
   *          装换结果对象
   * @param pageNumber
   *          页码
   * @param pageSize
   *          页的记录数
   * @return
   * @see Pagination
   */
  public Pagination paginateAll(final Class result, int pageNumber, int pageSize) {
    Page page = paginate(pageNumber, pageSize, getSelectSql(), getFromSql());
    return convertPage(result, page);
  }

  /**
   * 根据条件进行分页查询
   * 
   * @param pageNumber
   *          页码
   * @param pageSize
   *          页记录数
   * @param where
   *          其中可以包括ORDER BY等语句
   * @param paras
   *          条件对应值
   * @return
   * @see Pagination
   */

  public Pagination paginateBy(int pageNumber, int pageSize, String where, Object... paras) {
    return paginateBy(defaultCla, pageNumber, pageSize, where, paras);
  }

  /**
   * 根据条件进行分页查询
   * 
   * @param result
   *          装换的结果对象
   * @param pageNumber
   *          页码
   * @param pageSize
   *          页记录数
   * @param where
   *          其中可以包括ORDER BY等语句
   * @param paras
   *          条件对应值
   * @return
   * @see Pagination
   */

  public Pagination paginateBy(final Class result, int pageNumber, int pageSize, String where,
      Object... paras) {
    Page page = paginate(pageNumber, pageSize, getSelectSql(), getFromSql() + getWhere(where),
        paras);
    return convertPage(result, page);
  }

  /**
   * 全量更新
   * 
   * @param set
   *          要更新的字段及其值
   * @param paras
   *          值
   * @return
   */

  public boolean updateAll(String set, Object... paras) {
    // Returns true only when at least one row changed.
    if (Db.update(getUpdateSql() + getSet(set), paras) > 0) {
      return true;
    }
    return false;
  }

  /**
   * 根据条件更新
   * 
   * @param set
   *          要更新的字段及其值
   * @param where
   *          条件
   * @param paras
   *          条件中的值
   * @return
   */

  public boolean updateBy(String set, String where, Object... paras) {
    if (Db.update(getUpdateSql() + getSet(set) + getWhere(where), paras) > 0) {
      return true;
    }
    return false;
  }

  /**
   * 逻辑删除所有数据
   * 
   * @param column
   *          标记删除的字段
   * @param value
   *          标记删除的值
   * @return
   */

  public boolean deleteAll(String column, String value) {
    Map<String, String> columnAndValue = new HashMap<String, String>();
    // A blank column or value leaves the map empty, and getDeleteSql then falls back to the
    // statement the public getDeleteSql(Map) overload last cached.
    if (column != null && !"".equals(column.trim()) && value != null && !"".equals(value.trim()))
      columnAndValue.put(column, value);
    List<Object> values = Lists.newArrayList();
    String sql = getDeleteSql(columnAndValue, values);
    if (Db.update(sql, values.toArray()) > 0) {
      return true;
    }
    return false;
  }

  /**
   * 逻辑删除所有数据
   * 
   * @param columnAndValue
   *          标记删除的字段及其值
   * @return
   */

  public boolean deleteAll(Map<String, String> columnAndValue) {
    List<Object> values = Lists.newArrayList();
    String sql = getDeleteSql(columnAndValue, values);
    if (Db.update(sql, values.toArray()) > 0) {
      return true;
    }
    return false;
  }

  /**
   * 根据条件逻辑删除
   * 
   * @param column
   *          标记删除的字段
   * @param value
   *          标记删除的值
   * @param where
   *          条件
   * @param paras
   *          条件中的值
   * @return
   */

  public boolean deleteAll(String column, String value, String where, Object... paras) {
    Map<String, String> columnAndValue = new HashMap<String, String>();
    if (column != null && !"".equals(column.trim()) && value != null && !"".equals(value.trim()))
      columnAndValue.put(column, value);
    List<Object> values = Lists.newArrayList();
    String sql = getDeleteSql(columnAndValue, values);
    // The SET values are already in values, so the where parameters follow them in the same order
    // as the placeholders: SET `user`.del=? WHERE id=? gets [flag, id].
    if (paras != null)
      values.addAll(Arrays.asList(paras));
    if (Db.update(sql + getWhere(where), values.toArray()) > 0) {
      return true;
    }
    return false;
  }

  /**
   * 根据条件逻辑删除
   * 
   * @param columnAndValue
   *          标记删除的字段及其值
   * @param where
   *          条件
   * @param paras
   *          条件中的值
   * @return
   */

  public boolean deleteBy(Map<String, String> columnAndValue, String where, Object... paras) {
    List<Object> values = Lists.newArrayList();
    String sql = getDeleteSql(columnAndValue, values);
    if (paras != null)
      values.addAll(Arrays.asList(paras));
    if (Db.update(sql + getWhere(where), values.toArray()) > 0) {
      return true;
    }
    return false;
  }

  /**
   * 删除所有数据
   * 
   * @return
   */

  public boolean dropAll() {
    // The DELETE statement has no table alias, so where text passed to dropBy must not use the
    // `alias`. prefix.
    if (Db.update(getDropSql()) > 0) {
      return true;
    }
    return false;
  }

  /**
   * 根据条件删除数据
   * 
   * @param where
   *          条件
   * @param paras
   *          条件中的值
   * @return
   */

  public boolean dropBy(String where, Object... paras) {
    if (Db.update(getDropSql() + getWhere(where), paras) > 0) {
      return true;
    }
    return false;
  }

  /**
   * 记录总数 无条件
   * 
   * @return
   * @see Long
   */

  public Long countAll() {
    return Db.queryFirst(getCountSql());
  }

  /**
   * 根据条件获取记录数
   * 
   * @param where
   *          条件
   * @param paras
   *          条件中的值
   * @return
   */

  public Long countBy(String where, Object... paras) {
    return Db.queryFirst(getCountSql() + getWhere(where), paras);
  }

  public String getSet(String set) {
    // Prepends " SET " unless the text already starts with SET, ignoring case and leading spaces;
    // "name=?" becomes " SET name=?". Null or empty text is returned as given.
    if (set != null && !set.isEmpty() && !set.trim().toUpperCase().startsWith("SET")) {
      set = " SET " + set;
    }
    return set;
  }

  public String getWhere(String where) {
    String whereStr = "";
    // "id=?" becomes " WHERE id=?", while text starting with WHERE or ORDER BY is kept as it is.
    // Null or empty text yields "" so the statement has no condition.
    if (where != null && !where.isEmpty()) {
      String upperWhere = where.trim().toUpperCase();
      if (!upperWhere.startsWith("WHERE") && !upperWhere.startsWith("ORDER BY")) {
        where = " WHERE " + where;
      }
      return where;
    }
    return whereStr;
  }

  private Table table;
  private String tableName;
  private String[] primaryKey;
  private String modelName;
  private String selectSql;
  private String fromSql;
  private String updateSql;
  private String deleteSql;
  private String dropSql;
  private String countSql;
  private String topSql;

  public Table getTable() {
    // Looked up through TableMapping for the runtime subclass and cached per instance.
    if (this.table == null) {
      final Class clazz = this.getClass();
      this.table = TableMapping.me().getTable(clazz);
    }
    return this.table;
  }

  public String getPrimaryKey() {
    if (this.primaryKey == null) {
      this.primaryKey = getTable().getPrimaryKey();
    }
    // For a composite key only the first column is returned.
    return this.primaryKey[0];
  }

  public String[] getPrimaryKeys() {
    if (this.primaryKey == null) {
      this.primaryKey = getTable().getPrimaryKey();
    }
    return this.primaryKey;
  }

  public String getTableName() {
    if (this.tableName == null) {
      this.tableName = getTable().getName();
    }
    return this.tableName;
  }

  public String getModelName() {
    if (this.modelName == null) {
      final Class clazz = this.getClass();
      // Adding 32 lowercases only an ASCII capital, e.g. 'U' (85) to 'u' (117), so the simple name
      // should start with one.
      byte[] items = clazz.getSimpleName().getBytes();
      // 类名首字母转小写作为表别名
      items[0] = (byte) (items[0] + 32);
      this.modelName = new String(items);
    }
    return this.modelName;
  }

  public String getSelectSql() {
    if (this.selectSql == null) {
      this.selectSql = " SELECT `" + this.getModelName() + "`.* ";
    }
    return this.selectSql;
  }

  public String getSelectSql(String[] columns) {
    return getSelectSql(columns, true);
  }

  /**
   * Each column gets a trailing " ," and the final comma is cut. {"id","name"} with alias gives "
   * SELECT `user`.id ,`user`.name ". Null or empty columns give "".
   */
  public String getSelectSql(String[] columns, boolean hasAlias) {
    String selectSql = "";
    if (columns != null && columns.length > 0) {
      selectSql = " SELECT ";
      for (String column : columns) {
        if (hasAlias) {
          selectSql += "`" + this.getModelName() + "`." + column + " ,";
        } else {
          selectSql += column + " ,";
        }
      }
      selectSql = selectSql.substring(0, selectSql.length() - 1);
      return selectSql;
    }
    return selectSql;
  }

  public String getFromSql() {
    if (this.fromSql == null) {
      this.fromSql = " FROM " + this.getTableName() + " `" + this.getModelName() + "` ";
    }
    return this.fromSql;
  }

  public String getUpdateSql() {
    if (this.updateSql == null) {
      this.updateSql = " UPDATE " + this.getTableName() + " `" + this.getModelName() + "` ";
    }
    return this.updateSql;
  }

  public String getDeleteSql(Map<String, String> columnAndValue) {
    // Each value is written into the statement between single quotes, and the result replaces the
    // cached deleteSql. An empty or null map returns whatever was cached before, which may be
    // null.
    if (columnAndValue != null && columnAndValue.size() > 0) {
      StringBuilder delSql = new StringBuilder("");
      for (String column : columnAndValue.keySet()) {
        delSql.append("`" + this.getModelName() + "`." + column + "='" + columnAndValue.get(column)
            + "' ,");
      }
      // Removes the trailing comma: "`user`.del='1' ," becomes "`user`.del='1' ".
      if (delSql.length() > 0) {
        delSql.delete(delSql.length() - 1, delSql.length());
      }
      this.deleteSql = " UPDATE " + this.getTableName() + " `" + this.getModelName() + "` SET "
          + delSql;
    }
    return this.deleteSql;
  }

  private String getDeleteSql(Map<String, String> columnAndValue, List<Object> values) {
    // Unlike the public overload, this one uses ? placeholders and appends each value to values in
    // the same iteration order as the SET entries. It does not touch the cache.
    if (columnAndValue == null || columnAndValue.isEmpty()) {
      return getDeleteSql(columnAndValue);
    }
    StringBuilder setSql = new StringBuilder();
    for (Map.Entry<String, String> entry : columnAndValue.entrySet()) {
      if (setSql.length() > 0) {
        setSql.append(" ,");
      }
      setSql.append("`").append(this.getModelName()).append("`.").append(entry.getKey())
          .append("=?");
      values.add(entry.getValue());
    }
    return " UPDATE " + this.getTableName() + " `" + this.getModelName() + "` SET " + setSql;
  }

  public String getDropSql() {
    if (this.dropSql == null) {
      this.dropSql = " DELETE FROM " + this.getTableName() + " ";
    }
    return this.dropSql;
  }

  public String getCountSql() {
    if (this.countSql == null) {
      this.countSql = " SELECT COUNT(*) count FROM " + this.getTableName() + " `"
          + this.getModelName() + "` ";
    }
    return this.countSql;
  }

  public String getTopSql(String where, Integer top) {
    // Rebuilt on every call, with the where text passed through getWhere and a limit clause of top
    // rows appended.
    this.topSql = " SELECT * FROM " + this.getTableName() + " `" + this.getModelName() + "` "
        + this.getWhere(where) + " limit " + top;
    return this.topSql;
  }

  /**
   * 将page装换成分页Pagination
   * 
   * @param page
   * @return
   */
  public Pagination convertPage(Page page) {
    return convertPage(null, page);
  }

  /**
   * 将page装换成分页Pagination
   * 
   * @param page
   * @return
   */
  public Pagination convertPage(Class result, Page page) {
    // Page number, size and total row count are copied as they are; only the list is converted.
    return new Pagination(page.getPageNumber(), page.getPageSize(),
        page.getTotalRow(), convertList(result, page.getList()));
  }

  /**
   * 将列表Record转换成result的列表
   * 
   * @param result
   * @param recordList
   * @return
   */
  public List convertList(final Class result, List recordList) {
    // Each row's columns come from the Record itself or from a Model via toRecord, then go to
    // map2Bean. Null results are dropped, so the list may be shorter than the page.
    if (result != null && result != defaultCla && recordList != null) {
      Object obj = null;
      List objList = Lists.newArrayList();
      for (Object record : recordList) {
        Map<String, Object> columns = record instanceof Record ? ((Record) record).getColumns()
            : ((com.jfinal.plugin.activerecord.Model<?>) record).toRecord().getColumns();
        obj = ColumnMapToBeanKit.map2Bean(columns, result);
        if (obj != null) {
          objList.add(obj);
        }
      }
      return objList;
    }
    return recordList;
  }

  /**
   * 将Record转换成result对象
   * 
   * @param result
   * @param record
   * @return
   */
  public Object convertRecord(final Class result, Record record) {
    // Without a target class other than Record.class, the record is returned unchanged.
    if (result != null && result != defaultCla && record != null) {
      return ColumnMapToBeanKit.map2Bean(record.getColumns(), result);
    }
    return record;
  }
}
