/*
 * Body of both friend-list calls; pageSize has no setter, so it is always sent as 20.
 */
package com.elvovia.dw.net.net.common.dto;

/**
 * A zero-based page of 20 rows.
 */
public class FriendListDto {
    private int pageIndex;
    private int pageSize = 20;

    public FriendListDto setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
