/* Stand-in for the Baidu map SDK's CoordType: the coordinate systems SDKInitializer can be set to. */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
