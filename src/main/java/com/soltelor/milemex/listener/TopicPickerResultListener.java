/*
 * Generic pair of callbacks that report an item of type T being added or removed.
 */
package com.soltelor.milemex.listener;

public interface TopicPickerResultListener<T> {

	void onAdd(T t);
	void onRemove(T t);
}
