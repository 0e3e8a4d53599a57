/*
 * Annotation for types, kept at runtime so it can be read by reflection, holding one layout
 * resource id.
 */
package com.milemex.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 布局id：ViewUtils / FragmentViewUtil 用它设置Activity的内容或填充Fragment的根视图
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int value();
}
