/*
 * Persists the device's latest own position one field at a time, with each getter and setter
 * mapped to one key.
 */
package com.elvovia.dw.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last own location (latitude, longitude, altitude, address), kept in the SharedPreferences
 * file "location". Coordinates are stored as the raw bits of the double, so nothing is rounded.
 */
public class LocationHelper {
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ALTITUDE = "altitude";
    private static final String KEY_ADDRESS = "address";

    /**
     * Opened once per instance; separate instances read and write the same file.
     */
    private SharedPreferences preferences;

    public LocationHelper(Context context) {
        preferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    private double getDouble(String key) {
        // A key never written reads as the bits of 0.0, so an unset location comes back as
        // latitude 0 and longitude 0 rather than failing.
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(0d)));
    }

    private void putDouble(String key, double value) {
        // apply writes to disk in the background. Each setter is its own edit, so setting all
        // three coordinates and the address makes four separate writes.
        preferences.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    public double getLatitude() {
        return getDouble(KEY_LATITUDE);
    }

    public double getLongitude() {
        return getDouble(KEY_LONGITUDE);
    }

    public double getAltitude() {
        return getDouble(KEY_ALTITUDE);
    }

    public String getAddress() {
        return preferences.getString(KEY_ADDRESS, "");
    }

    public void setLatitude(double latitude) {
        putDouble(KEY_LATITUDE, latitude);
    }

    public void setLongitude(double longitude) {
        putDouble(KEY_LONGITUDE, longitude);
    }

    public void setAltitude(double altitude) {
        putDouble(KEY_ALTITUDE, altitude);
    }

    public void setAddress(String address) {
        preferences.edit().putString(KEY_ADDRESS, address).apply();
    }
}
