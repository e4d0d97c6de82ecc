/*
 * Wraps the resource list the way the JSON nests it; a caller reads
 * get_embedded().getResModelList(), and either step is null when its key is absent.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The resources list response: {"_embedded": {"res_model_list": [...]}}.
 */
public class ResourseParentModel {

    @Expose
    private Embedded _embedded;

    public Embedded get_embedded() {
        return _embedded;
    }

    public static class Embedded {

        @Expose
        private List<Resource> resModelList;

        public List<Resource> getResModelList() {
            return resModelList;
        }
    }
}
