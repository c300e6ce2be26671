/*
 * Paging ends at totalPages: with 3 pages, the valid FriendListDto indexes run from 0 to 2.
 */
package com.elvovia.dw.net.net;

import java.util.List;

/**
 * One page of a list and the number of pages the whole list has.
 */
public class PagedList<T> {
    private List<T> content;
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
