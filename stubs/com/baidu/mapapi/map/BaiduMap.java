/* Stand-in for the Baidu map SDK's BaiduMap: draws nothing; it keeps what the app hands it so a test
 * can read it back: the overlays added (until clear()), the last MapStatus animated to and the
 * my-location data. The my-location configuration and the flags set are not kept. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus;
    private MyLocationData locationData;
    private OnMapLoadedCallback onMapLoadedCallback;
    private boolean mapLoaded;

    BaiduMap() {
    }

    /** Returns the overlay made from the options: a Marker for MarkerOptions, a Polyline for PolylineOptions. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay; the my-location data stays. */
    public void clear() {
        overlays.clear();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // The new status holds at once, with no animation, so getMapStatus reads it straight away.
        mapStatus = update.mapStatus;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setIndoorEnable(boolean enabled) {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    /** A copy of the overlays currently on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** The last status animated to; null before the first animateMapStatus. */
    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Called by MapView when it is attached: the first time only, the loaded callback runs. */
    void dispatchMapLoaded() {
        if (mapLoaded) {
            return;
        }
        mapLoaded = true;
        if (onMapLoadedCallback != null) {
            onMapLoadedCallback.onMapLoaded();
        }
    }
}
