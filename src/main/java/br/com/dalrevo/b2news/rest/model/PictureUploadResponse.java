/*
 * Holds the uploaded picture's file id and URL as parsed from a response.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class PictureUploadResponse {

    @Expose
    private int fileId;

    @Expose
    private String url;
}
