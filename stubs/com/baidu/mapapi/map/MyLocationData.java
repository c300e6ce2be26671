/* Stand-in for the Baidu map SDK's MyLocationData: the position and accuracy shown by the
 * my-location layer, built with a Builder; only the longitude is kept, as the stand-in draws no
 * layer. */
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double longitude;

    MyLocationData(double longitude) {
        this.longitude = longitude;
    }

    public static class Builder {
        private double longitude;

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(longitude);
        }
    }
}
