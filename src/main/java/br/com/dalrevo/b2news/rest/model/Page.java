/*
 * A NavigationItem subclass for a page, holding the id, title and slug parsed into its exposed
 * fields, with getters only.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class Page extends NavigationItem {

    @Expose
    private int id;

    @Expose
    private String title;

    @Expose
    private String slug;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }
}
