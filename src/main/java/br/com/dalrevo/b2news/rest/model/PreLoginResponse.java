/*
 * Holds the single method string returned by the pre-login request.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class PreLoginResponse {

    @Expose
    private String method;

    public String getMethod() {
        return method;
    }
}
