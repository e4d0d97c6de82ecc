package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * A reply to a message; as a request body only the text is set.
 */
public class MessageReply {

    @Expose
    private String text;

    @Expose
    private String createdBy;

    @Expose
    private Date createdAt;

    public MessageReply(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
