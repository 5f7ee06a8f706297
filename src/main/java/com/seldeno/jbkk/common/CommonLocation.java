/*
 * Starts a one-off location request through LocationUtils and passes the resulting Location on to
 * the listener given at construction. With the no-argument constructor the request still runs, but
 * its result is dropped.
 */
package com.seldeno.jbkk.common;

import android.content.Context;
import android.location.Location;

import com.seldeno.jbkk.utils.LocationUtils;

public class CommonLocation {

    private LocationUtils.LocationListenerAdapter locationListener;

    public CommonLocation(LocationUtils.LocationListenerAdapter locationListener) {
        this.locationListener = locationListener;
    }

    public CommonLocation() {
    }

    public void startLocation(Context context) {

        LocationUtils.getLocation(context, new LocationUtils.LocationListenerAdapter() {
            @Override
            public void onLocationOver(Location location) {
                super.onLocationOver(location);
                // Null when the no-argument constructor was used.
                if (locationListener != null) {
                    locationListener.onLocationOver(location);
                }
            }
        });
    }
}
