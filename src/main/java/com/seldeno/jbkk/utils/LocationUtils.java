package com.seldeno.jbkk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * One position fix from the system's location service: the last known one when there is one,
 * else the first that the enabled provider reports. null when no provider can give one.
 */
public class LocationUtils {

    /**
     * Receives the fix; override onLocationOver.
     */
    public static class LocationListenerAdapter implements LocationListener {

        @Override
        public void onLocationChanged(@NonNull Location location) {
            onLocationOver(location);
        }

        /**
         * The fix, or null when none could be had.
         */
        public void onLocationOver(Location location) {
        }
    }

    @SuppressLint("MissingPermission")
    public static void getLocation(Context context, LocationListenerAdapter listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            listener.onLocationOver(null);
            return;
        }
        try {
            String provider = null;
            for (String name : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (!manager.isProviderEnabled(name)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(name);
                if (last != null) {
                    listener.onLocationOver(last);
                    return;
                }
                if (provider == null) {
                    provider = name;
                }
            }
            if (provider == null) {
                listener.onLocationOver(null);
                return;
            }
            manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(@NonNull Location location) {
                    manager.removeUpdates(this);
                    listener.onLocationChanged(location);
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Location permission not granted.
            listener.onLocationOver(null);
        }
    }
}
