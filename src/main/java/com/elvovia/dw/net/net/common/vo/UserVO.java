/*
 * One row of friendList's page; remark is null when the reply leaves it out.
 */
package com.elvovia.dw.net.net.common.vo;

/**
 * A followed user: the phone number and the remark given to it.
 */
public class UserVO {
    private String userName;
    private String remark;

    public String getUserName() {
        return userName;
    }

    public String getRemark() {
        return remark;
    }
}
