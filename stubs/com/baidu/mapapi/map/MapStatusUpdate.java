/* Stand-in for the Baidu map SDK's MapStatusUpdate: a camera change, holding the MapStatus that
 * BaiduMap.animateMapStatus moves to. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}
