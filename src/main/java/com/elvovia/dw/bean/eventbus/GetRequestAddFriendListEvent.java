/*
 * Immutable event that carries one page of follow requests plus the total page count, built by
 * FriendRequester.getRequestAddFriendList from the server's PagedList.
 */
package com.elvovia.dw.bean.eventbus;

import com.elvovia.dw.bean.JPushBean;

import java.util.List;

/**
 * One page of follow requests addressed to me.
 */
public class GetRequestAddFriendListEvent {
    private final List<JPushBean> jPushBeanList;
    /**
     * Counts pages, not items, so a subscriber can tell whether more pages remain.
     */
    private final int totalPage;

    public GetRequestAddFriendListEvent(List<JPushBean> jPushBeanList, int totalPage) {
        this.jPushBeanList = jPushBeanList;
        this.totalPage = totalPage;
    }

    public List<JPushBean> getjPushBeanList() {
        return jPushBeanList;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
