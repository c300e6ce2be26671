/*
 * Body of isCityFree; city is left out of the JSON unless setCity ran.
 */
package com.elvovia.dw.net.net.common.dto;

public class CityFreeDto {
    private String city;

    public CityFreeDto setCity(String city) {
        this.city = city;
        return this;
    }
}
