/*
 * Body for a new message; the constructor sets all four fields once.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

/**
 * A new message, or a suggestion when categoryId is null.
 */
public class MessageRequest {

    /**
     * Integer so it can be null, which Gson leaves out by default; an int would always send a
     * number, 0 if unset.
     */
    @Expose
    private Integer categoryId;

    @Expose
    private String subject;

    @Expose
    private String text;

    @Expose
    private String extra;

    public MessageRequest(Integer categoryId, String subject, String text, String extra) {
        this.categoryId = categoryId;
        this.subject = subject;
        this.text = text;
        this.extra = extra;
    }
}
