/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the hint that invites the user to add a topic.
 */
package com.umeng.comm.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TopicTipView extends TextView {

    public TopicTipView(Context context) {
        super(context);
    }

    public TopicTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
