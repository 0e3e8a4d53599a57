/*
 * Follows the input linearly up to 0.9, then jumps straight to 1.
 */
package com.soltelor.milemex.interpolator;

import android.view.animation.Interpolator;

public class RouteMustGoInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return input <= 0.9 ? input : 1.0f;
	}

}
