/*
 * Gson sets remark from the reply's remark key, alongside code and message.
 */
package com.elvovia.dw.net.net;

/**
 * Reply to changing a friend's remark, with the new remark.
 */
public class ApiUpdateFriendRemarkResponse extends ApiResponse {
    private String remark;

    public String getRemark() {
        return remark;
    }
}
