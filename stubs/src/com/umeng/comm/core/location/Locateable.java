/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: finds where the
 * device is.
 */
package com.umeng.comm.core.location;

import android.content.Context;
import android.location.Location;

import com.umeng.comm.core.listeners.Listeners;

public interface Locateable {
    /** Answers with the device's location, or null when none can be had. */
    void requestLocation(Context context, Listeners.FetchListener<Location> listener);

    /** Stops waiting for a location. */
    void onPause();
}
