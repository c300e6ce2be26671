package com.elvovia.dw.net.net;

/**
 * Reply to the friend query: 0 registered but not yet a friend, 101 not registered, 102 already a
 * friend.
 */
public class ApiQueryIsFriendResponse extends ApiResponse {
}
