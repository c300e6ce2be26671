/*
 * Holds a follow request's id and the requester's phone; it has getters only.
 */
package com.elvovia.dw.bean;

/**
 * A follow request addressed to me: its id and the requester's phone.
 */
public class JPushBean {
    private long id;
    private String userName;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }
}
