package com.soltelor.milemex.postprocessor;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltelor.milemex.common.FastBlur;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs a decoded image in place before Fresco shows it, for blurred backgrounds. The radius is
 * given in dp; without one it is 20dp.
 */
public class BlurPostProcessor extends BasePostprocessor {

    private final int radius;

    public BlurPostProcessor(Context context) {
        this(context, 20);
    }

    public BlurPostProcessor(Context context, int radiusDp) {
        radius = Math.max(1, (int) (radiusDp * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public String getName() {
        return "BlurPostProcessor" + radius;
    }

    @Override
    public void process(Bitmap bitmap) {
        FastBlur.doBlur(bitmap, radius, true);
    }
}
