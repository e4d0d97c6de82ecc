package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A list response wrapped in an object: {"items": [...]}.
 */
public class Collection<T> {

    @Expose
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
