/*
 * Mutable request body filled through setters only, with no getters. A caller sets the profile
 * fields it changes and hands the whole object over to be serialized, so a field is read only
 * through serialization.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

/**
 * Profile changes sent by the user; an extra field left null is not sent.
 */
public class PersonalData {

    @Expose
    private String bio;

    @Expose
    private String extraField1;

    @Expose
    private String extraField2;

    @Expose
    private String extraField3;

    @Expose
    private String extraField4;

    @Expose
    private String extraField5;

    /**
     * An int cannot be null, so unlike the text fields localeId is always present; it holds 0
     * until setLocaleId is called.
     */
    @Expose
    private int localeId;

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setExtraField1(String extraField1) {
        this.extraField1 = extraField1;
    }

    public void setExtraField2(String extraField2) {
        this.extraField2 = extraField2;
    }

    public void setExtraField3(String extraField3) {
        this.extraField3 = extraField3;
    }

    public void setExtraField4(String extraField4) {
        this.extraField4 = extraField4;
    }

    public void setExtraField5(String extraField5) {
        this.extraField5 = extraField5;
    }

    public void setLocaleId(int localeId) {
        this.localeId = localeId;
    }
}
