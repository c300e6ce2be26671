/* Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location layer would be drawn;
 * the stand-in draws no layer, so nothing given is kept. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker,
                                   int accuracyCircleFillColor, int accuracyCircleStrokeColor) {
    }
}
