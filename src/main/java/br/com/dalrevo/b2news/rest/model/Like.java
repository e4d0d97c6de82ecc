/*
 * Pairs a news id with a user id, with no getters or constructor.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class Like {

    @Expose
    private int newsId;

    @Expose
    private int userId;
}
