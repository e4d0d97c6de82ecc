/*
 * Tokens and expiry read by Gson from an auth response; how expireDate is parsed follows the
 * caller's Gson date format.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class AuthResponse {

    @Expose
    private String accessToken;

    @Expose
    private String refreshToken;

    @Expose
    private Date expireDate;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Date getExpireDate() {
        return expireDate;
    }
}
