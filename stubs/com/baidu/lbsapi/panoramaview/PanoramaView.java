/* Stand-in for the Baidu street-view SDK's PanoramaView: a plain View that shows no imagery. It keeps
 * the position it was given, and setPanorama reports onLoadPanoramaBegin then onLoadPanoramaEnd to
 * its listener at once. */
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PanoramaView extends View {
    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    private PanoramaViewListener listener;
    private double panoramaLongitude;
    private double panoramaLatitude;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Longitude first, as the SDK takes it (BD-09 coordinates). */
    public void setPanorama(double longitude, double latitude) {
        panoramaLongitude = longitude;
        panoramaLatitude = latitude;
        // Both callbacks run on the caller's thread before setPanorama returns, where the SDK
        // first loads the imagery over the network; onLoadPanoramaError is never called.
        if (listener != null) {
            listener.onLoadPanoramaBegin();
            listener.onLoadPanoramaEnd("{\"x\":" + longitude + ",\"y\":" + latitude + "}");
        }
    }

    /** No imagery is loaded, so the level changes nothing. */
    public void setPanoramaImageLevel(ImageDefinition level) {
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    /** Nothing to pause: no imagery is loaded. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
    }

    public double getPanoramaLongitude() {
        return panoramaLongitude;
    }

    public double getPanoramaLatitude() {
        return panoramaLatitude;
    }
}
