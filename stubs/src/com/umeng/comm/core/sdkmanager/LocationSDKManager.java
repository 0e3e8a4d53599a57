/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: hands out the
 * location finder, which asks the platform's LocationManager.
 */
package com.umeng.comm.core.sdkmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.location.Locateable;

import java.util.List;

public class LocationSDKManager {

    private static final LocationSDKManager sInstance = new LocationSDKManager();

    private final Locateable mLocateable = new Locateable() {

        private LocationManager mManager;
        private LocationListener mListener;

        @Override
        public void requestLocation(Context context, final Listeners.FetchListener<Location> listener) {
            listener.onStart();
            onPause();
            mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                List<String> providers = mManager.getProviders(true);
                Location best = null;
                for (String provider : providers) {
                    Location last = mManager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
                if (best != null || providers.isEmpty()) {
                    final Location found = best;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(found);
                        }
                    });
                    return;
                }
                mListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        onPause();
                        listener.onComplete(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                mManager.requestLocationUpdates(providers.get(0), 0, 0, mListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // no location permission: there is no location to give
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(null);
                    }
                });
            }
        }

        @Override
        public void onPause() {
            if (mManager != null && mListener != null) {
                mManager.removeUpdates(mListener);
            }
            mListener = null;
        }
    };

    public static LocationSDKManager getInstance() {
        return sInstance;
    }

    public Locateable getCurrentSDK() {
        return mLocateable;
    }
}
