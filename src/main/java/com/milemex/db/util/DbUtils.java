/*
 * Maps annotated entity classes to SQLite tables by reflection and runs inserts, replaces,
 * updates, deletes and queries on one private database. The first use of a class builds its
 * TableInfo, runs CREATE TABLE IF NOT EXISTS and caches the result, so every public method goes
 * through prepare before touching the database. TableInfo turns an entity into ContentValues for
 * writes and a cursor row into a new instance for reads, storing booleans as 0/1. SQL errors and
 * reflection failures are rethrown as DbException.
 */
package com.milemex.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.milemex.db.annotation.Column;
import com.milemex.db.annotation.Id;
import com.milemex.db.annotation.NoAutoIncrement;
import com.milemex.db.annotation.Table;
import com.milemex.db.annotation.Transient;
import com.milemex.db.exception.DbException;
import com.milemex.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库工具：按实体类的注解建表、增删改查
 * 表名取 @Table，主键取 @Id，列取 @Column 或字段名；@Transient 字段和不支持类型的字段不存
 */
public class DbUtils {

	private final SQLiteDatabase database;
	/**
	 * Cache of built mappings by entity class, filled only by prepare while holding its lock.
	 */
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * 打开（不存在时创建）应用私有的数据库
	 */
	public static DbUtils create(Context context, String dbName) {
		// MODE_PRIVATE keeps the database file private to this application.
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) throws DbException {
		TableInfo table = prepare(entity.getClass());
		try {
			// With an auto-increment key the id column is left out so SQLite assigns it; otherwise
			// the caller's id is inserted.
			ContentValues values = table.toValues(entity, !table.autoIncrement);
			long rowId = database.insertOrThrow(table.name, null, values);
			if (table.autoIncrement) {
				// The new row id is written back into the entity, so after save the object carries
				// its generated key.
				table.setId(entity, rowId);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * 主键已有记录时替换，否则插入
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		TableInfo table = prepare(entity.getClass());
		// An auto-increment entity whose id is null or 0 has never been stored, so it goes through
		// save and gets a new key. Any other id is treated as the row to replace.
		if (table.autoIncrement && (table.getId(entity) == null || ((Number) table.getId(entity)).longValue() == 0)) {
			save(entity);
			return;
		}
		try {
			// REPLACE removes any row with the same key before inserting, so the result is one row
			// holding exactly this entity's values.
			database.replaceOrThrow(table.name, null, table.toValues(entity, true));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * 按主键更新记录
	 */
	public void update(Object entity) throws DbException {
		TableInfo table = prepare(entity.getClass());
		try {
			// The id stays out of the SET values and is used only in the WHERE clause. An id with
			// no matching row updates nothing and raises no error.
			database.update(table.name, table.toValues(entity, false), table.idWhere(),
					new String[] { String.valueOf(table.getId(entity)) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		TableInfo table = prepare(entityType);
		try {
			// The condition text and its bound argument come straight from the builder.
			database.delete(table.name, whereBuilder.getWhere(), whereBuilder.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		TableInfo table = prepare(entityType);
		try {
			database.delete(table.name, null, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		TableInfo table = prepare(entityType);
		// The id is bound as text. SQLite applies the INTEGER key's affinity when comparing, so
		// "5" still matches key 5, and limit "1" stops after the first row.
		List<T> result = query(entityType, table.idWhere(), new String[] { String.valueOf(idValue) }, "1");
		return result.isEmpty() ? null : result.get(0);
	}

	public <T> T findFirst(Class<T> entityType) throws DbException {
		// With no ORDER BY, the first row is whichever row SQLite returns first.
		List<T> result = query(entityType, null, null, "1");
		return result.isEmpty() ? null : result.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null, null);
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] args, String limit) throws DbException {
		TableInfo table = prepare(entityType);
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// A null column list selects every column, and fromCursor then finds each mapped
			// column by name.
			cursor = database.query(table.name, null, where, args, null, null, null, limit);
			while (cursor.moveToNext()) {
				result.add(table.fromCursor(entityType, cursor));
			}
		} catch (SQLException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 第一次使用某实体类时建表
	 */
	private synchronized TableInfo prepare(Class<?> entityType) throws DbException {
		// Synchronizing makes the cache lookup, the CREATE and the cache insert one step, so two
		// threads preparing the same class do not interleave.
		TableInfo table = tables.get(entityType);
		if (table == null) {
			// Building the mapping throws if the class has no usable @Id field.
			table = new TableInfo(entityType);
			try {
				// IF NOT EXISTS makes this a no-op when the table is already there; an existing
				// table is left as it is, including its set of columns.
				database.execSQL(table.createSql());
			} catch (SQLException e) {
				throw new DbException(e);
			}
			// The cache is filled only after the CREATE succeeds, so a failed attempt is retried
			// on the next call.
			tables.put(entityType, table);
		}
		return table;
	}

	/**
	 * 实体类到表的映射
	 */
	private static class TableInfo {
		final String name;
		final Field idField;
		final String idColumn;
		final boolean autoIncrement;
		/** 列名 -> 字段，主键除外 */
		final Map<String, Field> columns = new LinkedHashMap<String, Field>();

		TableInfo(Class<?> type) throws DbException {
			Table tableAnnotation = type.getAnnotation(Table.class);
			// Without @Table, a class com.a.Item maps to table com_a_Item.
			name = tableAnnotation != null ? tableAnnotation.name() : type.getName().replace('.', '_');
			Field id = null;
			String idName = null;
			// Walks from the class up through its superclasses, so inherited fields are mapped
			// too, and subclass fields come first in the column order.
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					// Static fields, @Transient fields and fields whose type has no SQL type are
					// skipped, and a skipped field that carries @Id does not count as the key.
					if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
							|| sqlType(field.getType()) == null) {
						continue;
					}
					// Makes private fields readable and writable by reflection.
					field.setAccessible(true);
					Id idAnnotation = field.getAnnotation(Id.class);
					if (idAnnotation != null) {
						// If several fields carry @Id, the last one found wins.
						id = field;
						idName = idAnnotation.column();
					} else {
						Column column = field.getAnnotation(Column.class);
						// The key field is kept out of this map, so it holds only the non-key
						// columns.
						columns.put(column != null ? column.column() : field.getName(), field);
					}
				}
			}
			if (id == null) {
				throw new DbException("no @Id in " + type.getName());
			}
			idField = id;
			idColumn = idName;
			Class<?> idType = id.getType();
			autoIncrement = !id.isAnnotationPresent(NoAutoIncrement.class)
					&& (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
		}

		String createSql() {
			// For an auto-increment long key "id" and a String field "name", this builds CREATE
			// TABLE IF NOT EXISTS "t" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
			// Quoting lets SQL keywords serve as names.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (\"")
					.append(idColumn).append("\" ")
					.append(autoIncrement ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(idField.getType()) + " PRIMARY KEY");
			for (Map.Entry<String, Field> column : columns.entrySet()) {
				sql.append(", \"").append(column.getKey()).append("\" ").append(sqlType(column.getValue().getType()));
			}
			return sql.append(')').toString();
		}

		String idWhere() {
			// Quoted key column with one placeholder; update and findById use it.
			return "\"" + idColumn + "\" = ?";
		}

		Object getId(Object entity) throws DbException {
			try {
				return idField.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void setId(Object entity, long rowId) throws DbException {
			try {
				Class<?> idType = idField.getType();
				// SQLite row ids are long, so for an int key the id is cast to int to match the
				// field type.
				idField.set(entity, idType == int.class || idType == Integer.class ? Integer.valueOf((int) rowId) : Long.valueOf(rowId));
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		ContentValues toValues(Object entity, boolean withId) throws DbException {
			ContentValues values = new ContentValues();
			try {
				// withId is false for auto-increment inserts and for update, where the key is
				// either left to SQLite or used in the WHERE clause.
				if (withId) {
					put(values, idColumn, idField.get(entity));
				}
				for (Map.Entry<String, Field> column : columns.entrySet()) {
					put(values, column.getKey(), column.getValue().get(entity));
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			return values;
		}

		<T> T fromCursor(Class<T> type, Cursor cursor) throws DbException {
			try {
				// Each row needs a no-argument constructor, which may be private because it is
				// made accessible here; a class without one fails with DbException.
				java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				T entity = constructor.newInstance();
				// The key is read like any other column, so it is set only when it is present and
				// not NULL.
				read(cursor, idColumn, idField, entity);
				for (Map.Entry<String, Field> column : columns.entrySet()) {
					read(cursor, column.getKey(), column.getValue(), entity);
				}
				return entity;
			} catch (Exception e) {
				throw new DbException(e);
			}
		}

		private static void read(Cursor cursor, String column, Field field, Object entity) throws IllegalAccessException {
			int index = cursor.getColumnIndex(column);
			// A column missing from the result, or holding NULL, leaves the field at the value the
			// constructor gave it.
			if (index < 0 || cursor.isNull(index)) {
				return;
			}
			Class<?> t = field.getType();
			if (t == String.class) {
				field.set(entity, cursor.getString(index));
			} else if (t == int.class || t == Integer.class) {
				field.set(entity, cursor.getInt(index));
			} else if (t == long.class || t == Long.class) {
				field.set(entity, cursor.getLong(index));
			} else if (t == float.class || t == Float.class) {
				field.set(entity, cursor.getFloat(index));
			} else if (t == double.class || t == Double.class) {
				field.set(entity, cursor.getDouble(index));
			} else if (t == boolean.class || t == Boolean.class) {
				// Booleans were stored as 1/0, so any non-zero integer reads back as true.
				field.set(entity, cursor.getInt(index) != 0);
			}
		}

		private static void put(ContentValues values, String column, Object value) {
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof String) {
				values.put(column, (String) value);
			} else if (value instanceof Boolean) {
				values.put(column, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Float || value instanceof Double) {
				// Floats are widened to double for the REAL column.
				values.put(column, ((Number) value).doubleValue());
			} else {
				// Given the types sqlType allows, the values left here are Integer or Long, and
				// they are stored as long.
				values.put(column, ((Number) value).longValue());
			}
		}

		/**
		 * 字段类型的列类型，不支持的类型返回 null
		 */
		private static String sqlType(Class<?> t) {
			if (t == String.class) {
				return "TEXT";
			}
			if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
					|| t == Boolean.class) {
				return "INTEGER";
			}
			if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				return "REAL";
			}
			// Returning null makes the constructor skip the field, so a Date or List field, for
			// example, is never stored.
			return null;
		}
	}
}
