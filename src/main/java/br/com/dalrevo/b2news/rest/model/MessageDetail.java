/*
 * Gson target for one message: subject, text, creation time and its replies, each a MessageReply
 * with its own author and time.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

/**
 * One message of the member with its replies, oldest first.
 */
public class MessageDetail {

    @Expose
    private String subject;

    @Expose
    private String text;

    @Expose
    private Date createdAt;

    /**
     * Null if the response omits the key.
     */
    @Expose
    private List<MessageReply> replies;

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public List<MessageReply> getReplies() {
        return replies;
    }
}
