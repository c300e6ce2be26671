/*
 * Checks only the GPS provider, and returns false when there is no LocationManager, so a missing
 * service reads as GPS off.
 */
package com.elvovia.dw.util;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
