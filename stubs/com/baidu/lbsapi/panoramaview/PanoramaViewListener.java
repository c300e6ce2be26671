/* Stand-in for the Baidu street-view SDK's PanoramaViewListener: the callbacks a PanoramaView
 * reports to. */
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
    void onDescriptionLoadEnd(String description);

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String result);

    void onLoadPanoramaError(String error);

    void onCustomMarkerClick(String key);

    void onMessage(String message, int type);

    void onMoveEnd();

    void onMoveStart();
}
