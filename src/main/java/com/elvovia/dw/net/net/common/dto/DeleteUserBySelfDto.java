/*
 * Body of deleteUserBySelf; the field is final, so the password is fixed at construction.
 */
package com.elvovia.dw.net.net.common.dto;

public class DeleteUserBySelfDto {
    private final String password;

    public DeleteUserBySelfDto(String password) {
        this.password = password;
    }
}
