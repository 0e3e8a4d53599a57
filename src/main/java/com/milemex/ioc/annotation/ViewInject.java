/*
 * Annotation for fields, kept at runtime so the injector can read the view id reflectively.
 */
package com.milemex.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视图id：注入时字段被赋为findViewById(value)的结果
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
