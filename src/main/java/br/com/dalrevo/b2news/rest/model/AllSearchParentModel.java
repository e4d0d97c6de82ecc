package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The all-search response: {"_embedded": {"list": [AllSearch]}}, with exactly one element.
 */
public class AllSearchParentModel {

    @Expose
    private Embedded _embedded;

    public Embedded get_embedded() {
        return _embedded;
    }

    public static class Embedded {

        @Expose
        private List<AllSearch> list;

        public List<AllSearch> getList() {
            return list;
        }
    }
}
