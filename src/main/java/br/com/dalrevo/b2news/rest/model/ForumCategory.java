/*
 * Id, name and icon URL of one forum; this is the element type of NavigationData's forums list.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class ForumCategory {

    @Expose
    private int id;

    @Expose
    private String name;

    @Expose
    private String iconUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
