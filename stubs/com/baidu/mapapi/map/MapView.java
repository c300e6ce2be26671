/* Stand-in for the Baidu map SDK's MapView: a plain FrameLayout that draws no map (no native code,
 * no tiles). getMap() returns its one BaiduMap, which only keeps state; the map's loaded callback is
 * called once, when the view is first attached to a window. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** No custom map style to switch: the stand-in draws no map. */
    public static void setMapCustomEnable(boolean enable) {
    }

    /** No zoom controls to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** The lifecycle calls change nothing: the stand-in map has no renderer to start or stop. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Nothing to save: the stand-in map has no camera or tile state of its own. */
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.dispatchMapLoaded();
    }
}
