/*
 * Declares Expandable, for holders that hand out the view they expand.
 */
package com.soltelor.milemex.widget.recyclerviewitemresize;

import android.view.View;

/**
 * 可展开的列表项
 */
public class ExpandableViewHoldersUtil {

    public interface Expandable {
        View getExpandView();
    }
}
