/*
 * Body of login; both setters chain, and an unset field is left out of the JSON.
 */
package com.elvovia.dw.net.net.common.dto;

public class LoginDto {
    private String userName;
    private String password;

    public LoginDto setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public LoginDto setPassword(String password) {
        this.password = password;
        return this;
    }
}
