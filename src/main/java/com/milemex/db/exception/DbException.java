/*
 * Checked exception the database helper uses to wrap SQL and reflection failures, or to carry its
 * own message.
 */
package com.milemex.db.exception;

/**
 * 数据库操作失败
 */
public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
