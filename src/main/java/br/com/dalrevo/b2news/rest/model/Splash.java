package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class Splash {

    /**
     * 0 when the company has no splash image.
     */
    @Expose
    private int imageFileId;

    /**
     * In seconds.
     */
    @Expose
    private float duration;

    public int getImageFileId() {
        return imageFileId;
    }

    public float getDuration() {
        return duration;
    }
}
