package com.elvovia.dw.bean.eventbus;

/**
 * Asks MainActivity to switch to the tab with this title.
 */
public class MenuEvent {
    private final String index;

    public MenuEvent(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
