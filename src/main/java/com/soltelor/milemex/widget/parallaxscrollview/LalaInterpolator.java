/*
 * Scales the interpolation input linearly by a constant factor, defaulting to 1 so input passes
 * through unchanged.
 */
package com.soltelor.milemex.widget.parallaxscrollview;

import android.view.animation.Interpolator;

public class LalaInterpolator implements Interpolator{

	private float factor = 1f;
	
    public LalaInterpolator() {
		super();
	}

	public LalaInterpolator(float factor) {
		this.factor = factor;
	}

	@Override
    public float getInterpolation(float input) {
        return factor*input;
    }


}
