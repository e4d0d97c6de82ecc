/*
 * Request body wrapping a single password string, set once in the constructor.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class Password {

    @Expose
    private String password;

    public Password(String password) {
        this.password = password;
    }
}
