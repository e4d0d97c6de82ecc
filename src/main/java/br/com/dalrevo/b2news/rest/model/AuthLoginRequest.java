/*
 * Holds the body of a password-grant login posted to the oauth endpoint, with fixed grant type and
 * client fields plus the user's credentials.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class AuthLoginRequest {

    @Expose
    public String grantType = "password";

    @Expose
    public String clientId = "YOUR_CLIENT_ID";

    @Expose
    public String clientSecret = "YOUR_CLIENT_SECRET";

    @Expose
    public String username;

    @Expose
    public String password;

    public AuthLoginRequest(String username, String password) {
        // The stored username is the caller's value preceded by a fixed prefix, so callers pass
        // the bare username.
        this.username = "74|" + username;
        this.password = password;
    }
}
