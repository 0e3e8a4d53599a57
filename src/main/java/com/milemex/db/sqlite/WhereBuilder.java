package com.milemex.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * where 条件：列名、运算符和值，值作为参数绑定
 */
public class WhereBuilder {

	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	/**
	 * @param columnName 列名
	 * @param op 运算符，如 "=", "<>", ">", "<"
	 * @param value 值，null 时条件为 IS NULL / IS NOT NULL
	 */
	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		builder.where.append('"').append(columnName).append('"');
		if (value == null) {
			builder.where.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			builder.where.append(' ').append(op).append(" ?");
			builder.args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
		}
		return builder;
	}

	public String getWhere() {
		return where.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	@Override
	public String toString() {
		return where.toString();
	}
}
