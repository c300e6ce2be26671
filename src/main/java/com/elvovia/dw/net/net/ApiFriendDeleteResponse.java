package com.elvovia.dw.net.net;

/**
 * Reply to deleting a friend.
 */
public class ApiFriendDeleteResponse extends ApiResponse {
}
