/*
 * Immutable event that names the tab to show by its title string.
 */
package com.elvovia.dw.bean.eventbus;

/**
 * Asks MainActivity to switch to the tab with this title.
 */
public class MenuEvent {
    private final String title;

    public MenuEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
