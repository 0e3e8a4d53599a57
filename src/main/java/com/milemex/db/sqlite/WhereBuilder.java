/*
 * Holds a one-column condition with a ? placeholder and its single string argument, ready to pass
 * to SQLite calls such as the database helper's delete.
 */
package com.milemex.db.sqlite;

/**
 * where 条件：列名、运算符和值，值作为参数绑定
 */
public class WhereBuilder {

	private final String where;
	private final String[] args;

	private WhereBuilder(String where, String[] args) {
		this.where = where;
		this.args = args;
	}

	/**
	 * @param columnName 列名
	 * @param op 运算符，如 "=", "<>", ">", "<"
	 * @param value 值
	 */
	public static WhereBuilder b(String columnName, String op, Object value) {
		// Booleans become "1" or "0" to match how the mapper stores them as integers; other values
		// use their string form. For example, b("age", ">", 18) gives "age" > ? with args ["18"].
		Object arg = value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : value;
		return new WhereBuilder("\"" + columnName + "\" " + op + " ?", new String[] { String.valueOf(arg) });
	}

	public String getWhere() {
		return where;
	}

	public String[] getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return where;
	}
}
