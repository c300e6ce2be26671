/* Stand-in for the Baidu map SDK's BitmapDescriptor: an icon handle; no bitmap is decoded and
 * nothing is kept. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
