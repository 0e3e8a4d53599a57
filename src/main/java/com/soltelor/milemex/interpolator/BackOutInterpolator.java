/*
 * Eases out past the target and back: shifted p makes input 0 give 0 and 1 give 1.
 */
package com.soltelor.milemex.interpolator;

import android.view.animation.Interpolator;

/**
 * 实现在超出目标值后再收回的插值器
 */
public class BackOutInterpolator implements Interpolator {
	
	@Override
	public float getInterpolation(float p) {
		p -= 1.0f;
		return (float)(p * p * ((1.7 + 1) * p + 1.7) + 1.0);
	}

}
