/* Stand-in for the Baidu map SDK's Overlay: the base of what BaiduMap.addOverlay returns; it keeps a
 * z-index and draws nothing. */
package com.baidu.mapapi.map;

public abstract class Overlay {
    private int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }
}
