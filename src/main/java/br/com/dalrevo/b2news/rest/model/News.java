package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

/**
 * One news item; the list and the detail endpoint both send this shape.
 */
public class News {

    @Expose
    private int id;

    @Expose
    private String title;

    @Expose
    private String text;

    @Expose
    private int photoFileId;

    @Expose
    private String color;

    @Expose
    private String category;

    @Expose
    private String shareUrl;

    @Expose
    private boolean shareEnabled;

    /**
     * True for the news shown in the feed's carousel instead of the list.
     */
    @Expose
    private boolean slider;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getPhotoFileId() {
        return photoFileId;
    }

    public String getColor() {
        return color;
    }

    public String getCategory() {
        return category;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isSlider() {
        return slider;
    }
}
