// Stand-in for the ImageBlurring demo's FastBlur (a JNI blur; not published): the blur is done in
// Java by the app's own common.FastBlur; see README.
package net.qiujuer.imageblurring.util;

import android.graphics.Bitmap;

public class FastBlur {

    public static Bitmap doBlurJniBitMap(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        return com.soltelor.milemex.common.FastBlur.doBlur(bitmap, radius, canReuseInBitmap);
    }
}
