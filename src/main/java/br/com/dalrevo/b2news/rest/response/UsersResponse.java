/*
 * Wrapper matching the nested users JSON; callers reach the list through getEmbedded().getUser(),
 * and either step is null when its key is absent.
 */
package br.com.dalrevo.b2news.rest.response;

import br.com.dalrevo.b2news.rest.model.User;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The users list response: {"_embedded": {"user": [...]}}.
 */
public class UsersResponse {

    @Expose
    private Embedded _embedded;

    public Embedded getEmbedded() {
        return _embedded;
    }

    public static class Embedded {

        @Expose
        private List<User> user;

        public List<User> getUser() {
            return user;
        }
    }
}
