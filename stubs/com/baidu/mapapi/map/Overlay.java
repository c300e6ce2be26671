/* Stand-in for the Baidu map SDK's Overlay: the base of what BaiduMap.addOverlay returns; it draws
 * nothing, so its z-index is not kept. */
package com.baidu.mapapi.map;

public abstract class Overlay {
    public void setZIndex(int zIndex) {
    }
}
