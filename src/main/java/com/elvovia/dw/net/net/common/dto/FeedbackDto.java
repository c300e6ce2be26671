/*
 * Body of feedback; content is left out of the JSON while unset.
 */
package com.elvovia.dw.net.net.common.dto;

public class FeedbackDto {
    private String content;

    public FeedbackDto setContent(String content) {
        this.content = content;
        return this;
    }
}
