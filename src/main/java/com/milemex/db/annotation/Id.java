/*
 * Runtime field annotation marking the primary key field and giving its column name; the mapper
 * refuses any entity without one.
 */
package com.milemex.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键列名，int/long 主键默认自增（见 NoAutoIncrement）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	String column();
}
