/*
 * A category node; its children make it a tree of nested categories.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Category {

    @Expose
    private int id;

    @Expose
    private String name;

    @Expose
    private String iconUrl;

    @Expose
    private List<Category> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * False for both a null and an empty list. getChildren returns the list as is, so a null can
     * reach a loop unless this is checked first.
     */
    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public Iterable<Category> getChildren() {
        return children;
    }
}
