package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a pages menu. Children are always read as pages, so a tap on one can open it.
 */
public class NavigationItem {

    @Expose
    private String name;

    @Expose
    private String iconUrl;

    @Expose
    private List<Page> children;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public Iterable<NavigationItem> getChildren() {
        List<NavigationItem> items = new ArrayList<>();
        if (children != null) {
            items.addAll(children);
        }
        return items;
    }
}
