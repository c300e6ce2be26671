/*
 * Body of queryLocationHistory: one day for one user.
 */
package com.elvovia.dw.net.net.common.dto;

public class QueryLocationHistoryDto {
    /**
     * yyyy-MM-dd
     */
    private String day;
    private String otherUserName;

    /**
     * DateUtils.getDateString gives the expected form; for example, getDateString(-1) gives
     * yesterday.
     */
    public QueryLocationHistoryDto setDay(String day) {
        this.day = day;
        return this;
    }

    public QueryLocationHistoryDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
