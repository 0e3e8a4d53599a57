/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: hears topics
 * being picked for or taken out of a feed.
 */
package com.umeng.comm.ui.listenet;

public interface TopicPickerResultListener<T> {
    void onAdd(T item);

    void onRemove(T item);
}
