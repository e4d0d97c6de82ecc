/*
 * One message category. toString returns the bare name for display, or null when the name is
 * omitted.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class MessageCategory {

    @Expose
    private int id;

    @Expose
    private String name;

    public int getId() {
        return id;
    }

    /**
     * The category spinner shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
