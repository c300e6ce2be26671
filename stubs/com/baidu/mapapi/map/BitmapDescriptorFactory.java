/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory: makes a BitmapDescriptor; the resource
 * is not read. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
