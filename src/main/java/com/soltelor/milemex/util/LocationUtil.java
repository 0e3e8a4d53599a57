package com.soltelor.milemex.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.event.LocationEvent;
import com.soltelor.milemex.model.prepareprodsearch.CityWheelInfo;
import com.soltelor.milemex.model.prepareprodsearch.PrepareProdSearchInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * Reads the device's position from Android's location service and posts it once as a
 * LocationEvent, also kept by the application, with the code of its city from the login's city
 * list. Without a known position the event is empty.
 */
public class LocationUtil {
    private static LocationUtil instance;

    public static LocationUtil getInstance() {
        if (instance == null) {
            synchronized (LocationUtil.class) {
                if (instance == null) {
                    instance = new LocationUtil();
                }
            }
        }
        return instance;
    }

    public void startLocation(MileMexApplication application) {
        LocationEvent locationEvent = new LocationEvent();
        try {
            LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            // The newest fix of any enabled provider.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
            if (location != null) {
                locationEvent.setLatitude(location.getLatitude());
                locationEvent.setLongitude(location.getLongitude());
                if (Geocoder.isPresent()) {
                    List<Address> addresses = new Geocoder(application, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        locationEvent.setProvinceName(nonNull(address.getAdminArea()));
                        locationEvent.setCityName(nonNull(address.getLocality()));
                        locationEvent.setCity(nonNull(address.getLocality()));
                        locationEvent.setCityCode(cityCode(application, locationEvent.getCity()));
                        locationEvent.setAddress(nonNull(address.getAddressLine(0)));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LocationUtil.class.getSimpleName(), e.toString());
        }
        application.setLocationEvent(locationEvent);
        EventBus.getDefault().post(locationEvent);
    }

    /**
     * The listener gets no more positions: it leaves the EventBus that carries them.
     */
    public void removeLocationListener(Object listener) {
        if (EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().unregister(listener);
        }
    }

    /**
     * The code of the login's city list entry whose name the geocoded city begins with ("成都市" is
     * 成都's), or "" while the app holds no list (before the first login) or no entry matches.
     */
    private static String cityCode(MileMexApplication application, String city) {
        PrepareProdSearchInfo info = application.getPrepareProdSearchInfo();
        if (info != null && info.getCityListInfo() != null && !city.isEmpty()) {
            for (CityWheelInfo cityInfo : info.getCityListInfo()) {
                if (!TextUtils.isEmpty(cityInfo.getCityName()) && city.startsWith(cityInfo.getCityName())) {
                    return nonNull(cityInfo.getCity());
                }
            }
        }
        return "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
