/*
 * Inflates a fragment's layout from the @ContentView id on its class, then runs the shared
 * ViewUtils injection against that root.
 */
package com.milemex.ioc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milemex.ioc.annotation.ContentView;

/**
 * Fragment 注入：按 @ContentView 填充根视图，再注入字段和点击事件
 */
public class FragmentViewUtil {

	/**
	 * @return 填充好的根视图，交给 onCreateView 返回
	 */
	public static View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
		ContentView contentView = fragment.getClass().getAnnotation(ContentView.class);
		// Passing false leaves attaching the view to the fragment machinery once onCreateView
		// returns it.
		View rootView = inflater.inflate(contentView.value(), container, false);
		ViewUtils.inject(fragment, rootView);
		return rootView;
	}
}
