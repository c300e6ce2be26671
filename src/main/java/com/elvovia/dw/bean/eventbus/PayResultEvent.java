package com.elvovia.dw.bean.eventbus;

/**
 * How a WeChat payment ended.
 */
public class PayResultEvent {
    private final boolean succes;

    public PayResultEvent(boolean succes) {
        this.succes = succes;
    }

    public boolean isSucces() {
        return succes;
    }
}
