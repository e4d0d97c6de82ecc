/*
 * Models a user as Gson reads it from the user endpoints: identity and company data, profile text
 * and dates, five extra fields, photo URLs, locale and a set of feature flags. Nearly everything
 * is read-only; the exceptions are the selection flag and searchEnabled, which have setters.
 * Fields given initial values keep them whenever the response leaves them out, because the
 * implicit no-argument constructor runs before Gson fills the fields.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class User {
    @Expose
    private int id;

    @Expose
    private int companyLogoId;

    @Expose
    private String name;

    @Expose
    private String username;

    @Expose
    private String email;

    @Expose
    private String companyName;

    /**
     * companyId arrives as a string, whereas the company and splash endpoints take an int path id.
     */
    @Expose
    private String companyId;

    @Expose
    private String companyColor;

    @Expose
    private String messageCaption;

    @Expose
    private boolean messageEnabled;

    /**
     * Both terms flags stay false when the response omits them.
     */
    @Expose
    private boolean shouldAcceptTerms = false;

    @Expose
    private boolean termsEnabled = false;

    @Expose
    private int pictureId;

    @Expose
    private String bio;

    @Expose
    private String phone;

    @Expose
    private boolean birthdayMessageEnabled = false;

    @Expose
    private boolean admissionMessageEnabled = false;

    /**
     * chatEnabled is the only flag initialised to true, so chat stays on unless the response
     * explicitly sets it false.
     */
    @Expose
    private boolean chatEnabled = true;

    /**
     * Dates are parsed with whatever date format the Gson instance is set up with.
     */
    @Expose
    private Date birthDate;

    @Expose
    private Date admissionDate;

    /**
     * The five extra fields are separate members rather than a list; each is null when the
     * response omits it.
     */
    @Expose
    private ExtraField extraField1;

    @Expose
    private ExtraField extraField2;

    @Expose
    private ExtraField extraField3;

    @Expose
    private ExtraField extraField4;

    @Expose
    private ExtraField extraField5;

    @Expose
    private String userPhotoUrl;

    @Expose
    private String userBackgroundUrl;

    @Expose
    private String messageExtraCaption;

    @Expose
    private String messageDescription;

    @Expose
    private boolean messageExtraEnabled = false;

    @Expose
    private int localeId;

    @Expose
    private String localeCode;

    @Expose
    private boolean localesEnabled = false;

    @Expose
    private boolean searchEnabled = false;

    public int getId() {
        return id;
    }

    public int getCompanyLogoId() {
        return companyLogoId;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getCompanyName() {
        return companyName;
    }


    public String getCompanyColor() {
        return companyColor;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getMessageCaption() {
        return messageCaption;
    }

    public boolean isMessageEnabled() {
        return messageEnabled;
    }

    public boolean isShouldAcceptTerms() {
        return shouldAcceptTerms;
    }

    public boolean isTermsEnabled() {
        return termsEnabled;
    }

    public int getPictureId() {
        return pictureId;
    }

    public String getBio() {
        return bio;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isBirthdayMessageEnabled() {
        return birthdayMessageEnabled;
    }

    public boolean isAdmissionMessageEnabled() {
        return admissionMessageEnabled;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public Date getAdmissionDate() {
        return admissionDate;
    }

    public ExtraField getExtraField1() {
        return extraField1;
    }

    public ExtraField getExtraField2() {
        return extraField2;
    }

    public ExtraField getExtraField3() {
        return extraField3;
    }

    public ExtraField getExtraField4() {
        return extraField4;
    }

    public ExtraField getExtraField5() {
        return extraField5;
    }

    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * unread_count is the one snake_case field among camelCase ones; it stays 0 when the response
     * lacks it, and getUnreadCount exposes it under a camelCase name.
     */
    @Expose
    private int unread_count;

    public int getUnreadCount() {
        return unread_count;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getUserBackgroundUrl() {
        return userBackgroundUrl;
    }

    public String getMessageExtraCaption() {
        return messageExtraCaption;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public boolean isMessageExtraEnabled() {
        return messageExtraEnabled;
    }

    public int getLocaleId() {
        return localeId;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public boolean isLocalesEnabled() {
        return localesEnabled;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    /**
     * searchEnabled is the only server-supplied flag that can also be changed locally.
     */
    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

}
