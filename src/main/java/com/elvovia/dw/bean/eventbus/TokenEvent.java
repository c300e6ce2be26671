package com.elvovia.dw.bean.eventbus;

/**
 * The server refused the token (code 401).
 */
public class TokenEvent {
}
