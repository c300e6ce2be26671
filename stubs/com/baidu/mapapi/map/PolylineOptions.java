/* Stand-in for the Baidu map SDK's PolylineOptions: chained setters for a Polyline's width, colour
 * and points; only the points are kept, as the stand-in draws nothing. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    /** Keeps a copy of the list. */
    public PolylineOptions points(List<LatLng> points) {
        // Fewer than two points are taken here, where the SDK throws for them.
        this.points = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(new ArrayList<>(points));
    }
}
