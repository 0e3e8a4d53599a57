/*
 * Binds views by reflection, walking the handler's class and each superclass up to the first
 * android. or java. class. Every @ViewInject field gets the view found under its id, and every
 * @OnClick method becomes the click listener of each listed view. The Activity overload sets the
 * layout first, so the decor view it then searches already holds those views.
 */
package com.milemex.ioc;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.milemex.ioc.annotation.ContentView;
import com.milemex.ioc.annotation.ViewInject;
import com.milemex.ioc.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 视图注入：@ContentView 设置布局，@ViewInject 赋值字段，@OnClick 注册点击方法
 */
public class ViewUtils {

	private static final String TAG = ViewUtils.class.getSimpleName();

	/**
	 * 注入Activity：先按 @ContentView 设置布局，再注入字段和点击事件
	 */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		// The decor view spans the whole window, so ids anywhere in the content are found.
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * 注入任意对象（Fragment、ViewHolder 等），视图从 view 里查找
	 */
	public static void inject(final Object handler, View view) {
		// Fields and methods of the handler's own classes, up to the framework's base class.
		for (Class<?> type = handler.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					try {
						field.setAccessible(true);
						// An id missing from the view assigns null rather than failing.
						field.set(handler, view.findViewById(viewInject.value()));
					} catch (IllegalAccessException e) {
						Log.e(TAG, "inject " + field.getName() + ":" + e.toString());
					}
				}
			}
			for (final Method method : type.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				// Lets private annotated methods be invoked later from the listener.
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							method.invoke(handler, v);
						} catch (Exception e) {
							// Failures inside the method, including a signature other than one
							// View parameter, surface as an unchecked exception named after the
							// method.
							throw new RuntimeException(method.getName(), e);
						}
					}
				};
				for (int id : onClick.value()) {
					View target = view.findViewById(id);
					if (target != null) {
						target.setOnClickListener(listener);
					}
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> type) {
		String name = type.getName();
		// The prefix test goes by class name, and stopping here keeps framework fields and methods
		// out of the scan.
		return name.startsWith("android.") || name.startsWith("java.");
	}
}
