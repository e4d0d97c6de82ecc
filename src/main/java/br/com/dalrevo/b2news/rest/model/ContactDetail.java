/*
 * Gson target for another user's profile: photo and background image URLs plus five ExtraField
 * slots, each with its own enabled flag, label and value.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

/**
 * Another user's photo, cover and extra fields. The extra field getters keep the snake-style names
 * the contact detail screen calls.
 */
public class ContactDetail {

    /**
     * Image URLs, null when the response omits them.
     */
    @Expose
    private String userPhotoUrl;

    @Expose
    private String userBackgroundUrl;

    /**
     * Each slot is null if the response omits it, so check for null before calling isEnabled.
     */
    @Expose
    private ExtraField extra_field1;

    @Expose
    private ExtraField extra_field2;

    @Expose
    private ExtraField extra_field3;

    @Expose
    private ExtraField extra_field4;

    @Expose
    private ExtraField extra_field5;

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getUserBackgroundUrl() {
        return userBackgroundUrl;
    }

    public ExtraField getExtra_field1() {
        return extra_field1;
    }

    public ExtraField getExtra_field2() {
        return extra_field2;
    }

    public ExtraField getExtra_field3() {
        return extra_field3;
    }

    public ExtraField getExtra_field4() {
        return extra_field4;
    }

    public ExtraField getExtra_field5() {
        return extra_field5;
    }
}
