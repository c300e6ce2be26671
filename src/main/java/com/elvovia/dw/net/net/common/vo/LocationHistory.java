/*
 * A reply item with getters only, apart from setAddress, which lets a caller fill in or replace
 * the address after parsing.
 */
package com.elvovia.dw.net.net.common.vo;

import java.sql.Timestamp;

/**
 * One stored location with the server time it was stored at.
 */
public class LocationHistory {
    private double latituide;
    private double logituide;
    private String address;
    /**
     * Parsed from the reply with HttpUtils' yyyy-MM-dd HH:mm:ss pattern.
     */
    private Timestamp locationTime;

    public double getLatituide() {
        return latituide;
    }

    public double getLogituide() {
        return logituide;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }
}
