/* Stand-in for the Baidu map SDK's OverlayOptions: the base of the option builders handed to
 * BaiduMap.addOverlay, each of which makes its own kind of Overlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
