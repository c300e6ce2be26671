/*
 * Reads connectivity, the Wi-Fi SSID and the mobile operator name from system services, turning
 * every missing service or value into false or "" so callers need no null checks.
 */
package com.elvovia.dw.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network state and names. The names are "" when unknown, never null.
 */
public class NetworkNameUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The SSID as WifiManager reports it (usually in double quotes).
     */
    public static String getWifiName(Context context) {
        // Uses the application context for WifiManager, so the service never holds an activity.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return "";
        }
        WifiInfo info = manager.getConnectionInfo();
        // "<unknown ssid>" is what WifiManager returns when the SSID cannot be read, so it is
        // treated like having no Wi-Fi.
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        return info.getSSID();
    }

    /**
     * The mobile network operator's name.
     */
    public static String getMobileNetworkName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        String name = manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
