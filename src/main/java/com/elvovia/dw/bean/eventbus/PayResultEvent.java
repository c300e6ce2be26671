/*
 * Immutable outcome flag; PayActivity closes only when it is true.
 */
package com.elvovia.dw.bean.eventbus;

/**
 * How a WeChat payment ended.
 */
public class PayResultEvent {
    private final boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
