/*
 * Request body holding a single username, set once in the constructor, with no setter.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class PasswordResetRequest {

    @Expose
    private String username;

    public PasswordResetRequest(String username) {
        this.username = username;
    }
}
