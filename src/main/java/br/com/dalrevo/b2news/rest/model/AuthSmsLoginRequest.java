package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

/**
 * An empty code asks the server to send the SMS; a filled one logs in with it.
 */
public class AuthSmsLoginRequest {

    @Expose
    private int companyId;

    @Expose
    private String phone;

    @Expose
    private String code;

    public AuthSmsLoginRequest(int companyId, String phone, String code) {
        this.companyId = companyId;
        this.phone = phone;
        this.code = code;
    }
}
