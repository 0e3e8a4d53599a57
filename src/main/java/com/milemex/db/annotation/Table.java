/*
 * Runtime class annotation naming the table an entity maps to; without it, the mapper uses the
 * class name with dots replaced by underscores.
 */
package com.milemex.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}
