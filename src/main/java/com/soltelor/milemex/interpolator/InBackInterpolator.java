/*
 * Dips below zero before accelerating. The value t*t*((s+1)*t - s) is 0 at t=0 and 1 at t=1.
 */
package com.soltelor.milemex.interpolator;

import android.view.animation.Interpolator;

/**
 * 先向反方向回退再加速到达目标值的插值器
 */
public class InBackInterpolator implements Interpolator {
	
	private static final float s = 2.70158f;

	@Override
	public float getInterpolation(float t) {
		return t * t * ((s + 1) * t - s);
	}

}
