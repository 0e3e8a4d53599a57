/*
 * Adds nothing to HorProgressBar beyond the constructors used from code and from layout XML.
 */
package com.soltelor.milemex.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 任务进度条：setProgress(0..1)按完成比例绘制
 */
public class BRouteTaskProgressBar extends HorProgressBar {

    public BRouteTaskProgressBar(Context context) {
        super(context);
    }

    public BRouteTaskProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
