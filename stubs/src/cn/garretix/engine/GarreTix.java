// Stand-in for the GarreTix AR engine (a device and renderer, not served): it starts nothing and
// recognises nothing; the recognition itself lives in the engine's native libraries; see README.
package cn.garretix.engine;

import android.app.Activity;

public class GarreTix {

    public static boolean initialize(Activity activity, String key) {
        return false;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
