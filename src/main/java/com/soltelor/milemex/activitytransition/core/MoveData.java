package com.soltelor.milemex.activitytransition.core;

import android.view.View;

/**
 * A data structure holds the duration and properties
 * we need to move to animate
 */
public class MoveData {
    public int leftDelta;
    public int topDelta;
    public float widthScale;
    public float heightScale;
    /**
     * Stays 1000 unless the caller sets another duration.
     */
    public int duration = 1000;
    public View toView;
}
