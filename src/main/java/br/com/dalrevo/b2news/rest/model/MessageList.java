package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * One row of the member's messages; changedAdmin is "1" while an admin change is unread.
 */
public class MessageList {

    @Expose
    private String id;

    @Expose
    private String subject;

    @Expose
    private Date createdAt;

    @Expose
    private String changedAdmin;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getChangedAdmin() {
        return changedAdmin;
    }
}
