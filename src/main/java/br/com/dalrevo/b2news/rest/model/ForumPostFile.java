/*
 * A file attached to a forum post: id, file name, MIME type and URL, which together let a caller
 * show and open it.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class ForumPostFile {

    @Expose
    private int id;

    @Expose
    private String name;

    @Expose
    private String mimeType;

    @Expose
    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl() {
        return url;
    }
}
