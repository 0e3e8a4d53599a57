/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: picks which
 * items of a list to keep.
 */
package com.umeng.comm.ui.utils;

import java.util.List;

public interface Filter<T> {
    List<T> doFilte(List<T> items);
}
