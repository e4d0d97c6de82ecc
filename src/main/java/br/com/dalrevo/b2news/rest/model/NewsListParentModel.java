package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The news list response: {"_embedded": {"list": [...]}}. "list" is left out when the page is
 * empty.
 */
public class NewsListParentModel {

    @Expose
    private Embedded _embedded;

    public Embedded get_embedded() {
        return _embedded;
    }

    public static class Embedded {

        @Expose
        private List<News> list;

        public List<News> getList() {
            return list;
        }
    }
}
