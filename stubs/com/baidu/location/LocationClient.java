/* Stand-in for the Baidu location SDK's LocationClient: a device stand-in that hands on to the
 * platform. start() takes LocationManager's last known fix (gps, then network); where there is one,
 * it fills a BDLocation (with address line 0, admin area and locality from Geocoder when it answers)
 * and posts it to each registered listener on the main thread. stop() stops deliveries, including
 * those already posted. No network of its own, no native code. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean started;
    private static Context geocoderOwner;
    private static Geocoder geocoder;

    public LocationClient(Context context) {
        this.context = context;
    }

    /**
     * The option is ignored: there is no periodic scan, and the coordinates delivered are the
     * platform's WGS-84 ones, where the SDK converts them to the coordinate type set on the
     * option.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Each call looks up the last fix anew and, where there is one, delivers it once. */
    public void start() {
        started = true;
        BDLocation location = lastKnownLocation();
        // With no last fix no listener hears anything, while the SDK reports a failed fix to its
        // listeners with an error type.
        if (location == null) {
            return;
        }
        for (BDLocationListener listener : listeners) {
            handler.post(() -> {
                if (started) {
                    listener.onReceiveLocation(location);
                }
            });
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The application's one Geocoder: a device answers alike for every instance, Robolectric only
     * for the instance given the answer (shadowOf(LocationClient.geocoder(app)).setFromLocation).
     */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderOwner != app) {
            geocoderOwner = app;
            geocoder = new Geocoder(app);
        }
        return geocoder;
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location fix = null;
        for (String provider : PROVIDERS) {
            try {
                fix = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: this provider has no fix to give.
                fix = null;
            }
            if (fix != null) {
                break;
            }
        }
        if (fix == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setAltitude(fix.getAltitude());
        location.setRadius(fix.getAccuracy());
        try {
            List<Address> addresses = geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                location.setAddrStr(address.getAddressLine(0));
                location.setProvince(address.getAdminArea());
                location.setCity(address.getLocality());
            }
        } catch (IOException | IllegalArgumentException e) {
            // The geocoder did not answer: the fix goes out without an address.
        }
        return location;
    }
}
