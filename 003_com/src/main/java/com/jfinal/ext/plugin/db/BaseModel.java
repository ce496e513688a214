/*
 * Base class for ActiveRecord models that adds key generation on save, optional soft deletion
 * through a state column, and equality finders and deleters built from column lists. Each subclass
 * names its own type as the type argument; the constructor captures it, and every table lookup
 * goes through TableMapping with it. When pseudoDelete() returns true, save marks rows with state
 * 1, deletes set the state to 0, and finders without an explicit flag keep state 1 rows. orderBy()
 * and the before-hooks let subclasses extend the generated SQL and the write steps.
 */
package com.jfinal.ext.plugin.db;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.jfinal.plugin.activerecord.ActiveRecordException;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Model;
import com.jfinal.plugin.activerecord.Table;
import com.jfinal.plugin.activerecord.TableMapping;
import com.jfinal.utils.helper.LangHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseModel<M extends BaseModel<M>> extends Model<M> {
	private static final long serialVersionUID = 4523466689869626688L;
	/** 可以更改的软删除列; label */
	protected String stateColLabel = "state";
	/** 软删除状态, 逻辑删除 : 0 */
	public static final int state_deleted = 0;
	/** 软删除状态, 可用 : 1 */
	public static final int state_used = 1;
	/** 顶级节点的id */
	public static final String DEFAULT_TOP_ID = "-1";
	/** 默认的type id */
	public static final Integer DEFAULT_TYPE_ID = 1;
	/** 乐观锁version字段名 */
	private String version = "version";
	/**
	 * Concrete model class, resolved once in the constructor and used as the key for every
	 * TableMapping lookup.
	 */
	private Class<? extends BaseModel<M>> clazz;

	public BaseModel() {
		Type genericSuperclass = getClass().getGenericSuperclass();
		// Reads the first type argument of the direct superclass, so class User extends
		// BaseModel<User> gives User; a class extending User instead has a non-generic superclass,
		// and this cast throws ClassCastException.
		clazz = (Class<? extends BaseModel<M>>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
	}

	/**
	 * 如果有主键, 根据主键.判断实体在数据库中是否已存在, 如果不存在则插入
	 * 
	 * @return
	 */
	public boolean saveOrUpdate() {
		// Existence is checked by the first primary key value only; with no matching row the model
		// goes through save, which may also generate the key.
		Model<?> model = findById(getPrimaryVal());
		if (model == null) {
			return save();
		}
		return update();
	}

	/**
	 * 对于类中已存在对应的成员变量，进行属性赋值
	 * 
	 * @param sets
	 */
	@SuppressWarnings("unchecked")
	public M setAttrs(Set<Map.Entry<String, Object>> sets) {
		Table table = TableMapping.me().getTable(clazz);
		for (Iterator<Map.Entry<String, Object>> iterator = sets.iterator(); iterator.hasNext();) {
			Map.Entry<String, Object> entry = iterator.next();
			// Entries whose key is not a column label of the mapped table are skipped without
			// error.
			if (table.hasColumnLabel(entry.getKey())) {
				set(entry.getKey(), entry.getValue());
			}
		}
		return (M) this;
	}

	/**
	 * 排序
	 * 
	 * @return
	 */
	public String orderBy() {
		// The text is appended as it is after the conditions in findByColumns, so it must be a
		// full clause such as order by name; null appends nothing.
		return null;
	}

	/**
	 * 伪删，默认是不启用，请在子类中对应继承覆盖
	 * 
	 * @return
	 */
	public boolean pseudoDelete() {
		// When true, save stamps the state column with state_used, delete and deleteById(id) set
		// it to state_deleted, and finders without an explicit flag keep only state_used rows.
		return false;
	}

	/**
	 * Hook run first in save, before missing keys are generated, so an override may set its own
	 * key.
	 */
	public void saveBefore() {

	}

	public void updateBefore() {

	}

	/**
	 * Save model to database.<br>
	 * Example：<br>
	 * <pre>
	 * User user = new User();
	 *  	user.set("id", 13).set("name", "James").set("age", 25).save();
	 * </pre>
	 */
	public boolean save() {
		saveBefore();
		Table tableInfo = TableMapping.me().getTable(clazz);
		String[] keys = tableInfo.getPrimaryKey();
		for (String k : keys) {
			// Each null primary key column is filled: String columns get
			// LangHelper.getTimeIdStr(), and any other type throws IllegalArgumentException, so
			// non-string keys must be set by the caller.
			if (k != null && get(k) == null) {
				if (tableInfo.getColumnType(k).getName().equals("java.lang.String")) {
					set(k, LangHelper.getTimeIdStr());
				} else
					throw new IllegalArgumentException("primaryKey is no string");
			}
		}
		// With soft deletion on, the state column is forced to state_used on every insert,
		// overriding any value set earlier.
		if (pseudoDelete()) {
			if (!tableInfo.hasColumnLabel(stateColLabel)) {
				throw new ActiveRecordException("The deleteColumnLabel (" + stateColLabel + ") is not exist");
			}
			set(stateColLabel, state_used);
		}
		return super.save();
	}

	/**
	 * Update model to database.<br>
	 * Example：<br>
	 * 
	 * <pre>
	 * User user = User.dao.findById(13)
	 *  	user.set("name", "James").update();
	 * </pre>
	 */
	public boolean update() {
		updateBefore();
		return super.update();
	}

	/**
	 * Delete model from database.<br>
	 * Example：<br>
	 * 
	 * <pre>
	 * User user = User.dao.findById(13).delete();
	 * </pre>
	 */
	public boolean delete() {
		Table tableInfo = TableMapping.me().getTable(clazz);
		boolean result = false;
		// Soft deletion runs this.update(), so updateBefore fires and any other changed attributes
		// are written along with the state.
		if (pseudoDelete()) {
			if (!tableInfo.hasColumnLabel(stateColLabel)) {
				throw new ActiveRecordException("The deleteColumnLabel (" + stateColLabel + ") is not exist");
			}
			set(stateColLabel, state_deleted);
			result = update();
		} else {
			result = super.delete();
		}
		return result;
	}

	/**
	 * Delete model from database by id.<br>
	 * Example：<br>
	 * 
	 * <pre>
	 * User.dao.deleteById(13);
	 * </pre>
	 * 
	 * @param id
	 *            the id value of model
	 * @param pseudo
	 *            是否伪删
	 */
	public boolean deleteById(Object id, boolean pseudo) {
		Table tableInfo = TableMapping.me().getTable(clazz);
		boolean result = false;
		// Here the explicit flag decides, not pseudoDelete(), so a caller can soft delete on a
		// model that hard deletes by default, provided the state column exists.
		if (pseudo) {
			if (!tableInfo.hasColumnLabel(stateColLabel)) {
				throw new ActiveRecordException("The deleteColumnLabel (" + stateColLabel + ") is not exist");
			}
			String[] pKeys = tableInfo.getPrimaryKey();
			if (id == null) {
				throw new ActiveRecordException("You can't update model without Primary Key.");
			}
			// Only the first primary key column is matched; for a table user keyed by id this
			// reads update user set state = 0 where id = ?.
			String sql = "update " + tableInfo.getName() + " set " + stateColLabel + " = " + state_deleted + " where "
					+ pKeys[0] + " = ?";
			result = Db.update(sql, id) >= 1;
		} else {
			result = super.deleteById(id);
		}
		return result;
	}

	/**
	 * Delete model from database by id.<br>
	 * Example：<br>
	 * 
	 * <pre>
	 * User.dao.deleteById(13);
	 * </pre>
	 * 
	 * @param id
	 *            the id value of model
	 */
	@Override
	public boolean deleteById(Object id) {
		// Overrides the ActiveRecord default so deleteById(id) follows the model's pseudoDelete()
		// setting.
		return deleteById(id, pseudoDelete());
	}

	public int deleteByColumn(String column, Object value) {
		return deleteByColumns(Lists.newArrayList(column), Lists.newArrayList(value));
	}

	/**
	 * 按列的等值条件删除数据, 启用伪删时改为更新状态列
	 * 
	 * @param columns
	 * @param values
	 * @return
	 */
	public int deleteByColumns(List<String> columns, List<Object> values) {
		// Each check throws IllegalArgumentException; the lists must be non-empty and of equal
		// length because the values bind to the columns by position.
		Preconditions.checkArgument(columns.size() > 0, "columns is empty");
		Preconditions.checkArgument(values.size() > 0, "values is empty");
		Preconditions.checkArgument(values.size() == columns.size(), "column size != values size");
		String sql = "";
		Table tableInfo = TableMapping.me().getTable(clazz);
		// 是否需要判断删除的
		if (pseudoDelete()) {
			if (!tableInfo.hasColumnLabel(stateColLabel)) {
				throw new ActiveRecordException("The deleteColumnLabel (" + stateColLabel + ") is not exist");
			}
			sql += "update " + tableInfo.getName() + " set " + stateColLabel + " = " + state_deleted;
		} else {
			sql += "delete from " + tableInfo.getName();
		}
		// The 1=1 lets every column be appended the same way; columns [a, b] on table t without
		// soft deletion give delete from t where 1=1 and a = ? and b = ?, and the call returns the
		// changed row count.
		sql += " where 1=1";
		for (String column : columns) {
			sql += " and " + column + " = ?";
		}

		return Db.update(sql, values.toArray());
	}

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public List<M> findAll() {
		return findAll(pseudoDelete());
	}

	/**
	 * 查询所有
	 * 
	 * @return
	 */
	public List<M> findAll(boolean pseudoDelete) {
		String sql = "select * from " + tableName();
		if (pseudoDelete) {
			// Keeps only rows whose state column holds state_used.
			sql += " where " + stateColLabel + " = " + BaseModel.state_used;
		}
		return find(sql);
	}

	public M findFirstByColumn(String column, Object value) {
		return findFirstByColumn(column, value, pseudoDelete());
	}

	public M findFirstByColumn(String column, Object value, boolean pseudoDelete) {
		List<M> result = findByColumns(Lists.newArrayList(column), Lists.newArrayList(value), pseudoDelete);
		return result.size() > 0 ? result.get(0) : null;
	}

	public List<M> findByColumn(String column, Object value) {
		// This overload and the shorthand ones below defer to findByColumns with the model's
		// pseudoDelete() setting.
		return findByColumns(Lists.newArrayList(column), Lists.newArrayList(value));
	}

	public List<M> findByColumns(String column1, Object value1, String column2, Object value2) {
		List<String> columns = Lists.newArrayList(column1, column2);
		List<Object> values = Lists.newArrayList(value1, value2);

		return findByColumns(columns, values, pseudoDelete());
	}

	public List<M> findByColumns(String column1, Object value1, String column2, Object value2, String column3,
			Object value3) {
		List<String> columns = Lists.newArrayList(column1, column2, column3);
		List<Object> values = Lists.newArrayList(value1, value2, value3);

		return findByColumns(columns, values, pseudoDelete());
	}

	public List<M> findByColumns(String column1, Object value1, String column2, Object value2, String column3,
			Object value3, String column4, Object value4) {
		List<String> columns = Lists.newArrayList(column1, column2, column3, column4);
		List<Object> values = Lists.newArrayList(value1, value2, value3, value4);

		return findByColumns(columns, values, pseudoDelete());
	}

	/**
	 * 
	 * @param column
	 * @param value
	 * @param pseudoDelete
	 *            是否只查询未被伪删的数据
	 * @return
	 */
	public List<M> findByColumn(String column, Object value, boolean pseudoDelete) {
		return findByColumns(Lists.newArrayList(column), Lists.newArrayList(value), pseudoDelete);
	}

	/**
	 * 按列的等值条件查询第一条
	 * 
	 * @param columns
	 * @param values
	 * @return
	 */
	public M findFirstByColumns(List<String> columns, List<?> values) {
		List<M> result = findByColumns(columns, values);
		return result.size() > 0 ? result.get(0) : null;
	}

	/**
	 * 按列的等值条件查询
	 * 
	 * @param columns
	 * @param values
	 * @return
	 */
	public List<M> findByColumns(List<String> columns, List<?> values) {
		return findByColumns(columns, values, pseudoDelete());
	}

	/**
	 * 
	 * @param columns
	 * @param values
	 * @param pseudoDelete
	 *            是否只查询未被伪删的数据
	 * @return
	 */
	public List<M> findByColumns(List<String> columns, List<?> values, boolean pseudoDelete) {
		Preconditions.checkArgument(columns.size() > 0, "columns is empty");
		Preconditions.checkArgument(values.size() > 0, "values is empty");
		Preconditions.checkArgument(values.size() == columns.size(), "column size != values size");
		// The soft-delete filter comes before the column conditions, and orderBy() comes last;
		// with soft deletion on, columns [name] on table user give select * from user where 1=1
		// and state = 1 and name = ?, followed by any order clause.
		String sql = "select * from " + tableName() + " where 1=1 ";

		if (pseudoDelete) {
			sql += " and " + stateColLabel + " = " + BaseModel.state_used;
		}
		for (String column : columns) {
			sql += " and " + column + " = ?";
		}
		String orderBy = orderBy();
		if (orderBy != null) {
			sql += " " + orderBy;
		}
		return find(sql, values.toArray());
	}

	/**
	 * 执行统计查询, 返回结果中count列的值
	 */
	public Long stat(String sql, Object... objects) {
		// The SQL must return a column labelled count, such as select count(*) count from t; only
		// the first row is read.
		return this.findFirst(sql, objects).getLong("count");
	}

	public String tableName() {
		return TableMapping.me().getTable(clazz).getName();
	}

	/**
	 * 获得Model的主键，如果有联合主键，返回联合主键的第一个
	 * 
	 * @return String
	 */
	public String getPrimaryKey() {
		// A composite key yields only its first column here; getPrimaryKeys returns all of them.
		return TableMapping.me().getTable(clazz).getPrimaryKey()[0];
	}

	/**
	 * 获得Model的主键--如果有联合主键，返回联合主键的第一个主键的值
	 * 
	 * @return Object
	 */
	public <T> T getPrimaryVal() {
		// Unchecked cast: the caller chooses T, and a mismatch shows up as a ClassCastException
		// where the value is used.
		return (T) get(getPrimaryKey());
	}

	/**
	 * 获得Model的所有主键
	 * 
	 * @return String[]
	 */
	public String[] getPrimaryKeys() {
		return TableMapping.me().getTable(clazz).getPrimaryKey();
	}

}
