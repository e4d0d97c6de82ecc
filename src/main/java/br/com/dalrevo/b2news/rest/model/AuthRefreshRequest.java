/*
 * Body of a token refresh call: a fixed grant type plus the refresh token passed in.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class AuthRefreshRequest {

    @Expose
    public String grantType = "refresh_token";

    @Expose
    public String refreshToken;

    public AuthRefreshRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
