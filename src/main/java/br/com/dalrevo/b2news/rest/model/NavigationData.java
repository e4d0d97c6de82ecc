/*
 * Gson target for the drawer configuration. Each optional section arrives as an enabled flag plus
 * its captions, while categories, page menus and forums arrive as lists. A flag absent from the
 * response stays false and a missing caption stays null, so an omitted flag reads as disabled.
 * Categories and menus are read through getters that turn a missing list into an empty one; forums
 * are not.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.List;

/**
 * The drawer's content for the signed-in user: captions, switches and the lists of each section.
 */
public class NavigationData {

    /**
     * Captions are display text and stay null when omitted.
     */
    @Expose
    private String feedCaption;

    @Expose
    private String newsCaption;

    /**
     * The top-level categories; each Category can hold children, so this is the root of a tree.
     */
    @Expose
    private List<Category> categories;

    /**
     * Page menus; each Menu is a NavigationItem whose children are Page objects.
     */
    @Expose
    private List<Menu> menus;

    @Expose
    private boolean eventsEnabled;

    @Expose
    private String eventsCaption;

    @Expose
    private boolean resourcesEnabled;

    @Expose
    private String resourcesCaption;

    @Expose
    private String resourceReservationCaption;

    @Expose
    private String myReservationsCaption;

    @Expose
    private boolean messageEnabled;

    @Expose
    private String messageCaption;

    @Expose
    private String newMessageCaption;

    @Expose
    private boolean messageExtraEnabled;

    @Expose
    private String messageExtraCaption;

    @Expose
    private String messageDescription;

    @Expose
    private String listMessageCaption;

    @Expose
    private boolean suggestionEnabled;

    @Expose
    private String suggestionCaption;

    @Expose
    private boolean forumEnabled;

    /**
     * May be null when the response omits it, even while forumEnabled is true.
     */
    @Expose
    private List<ForumCategory> forums;

    @Expose
    private String forumCaption;

    @Expose
    private boolean termsEnabled;

    @Expose
    private String termsCaption;

    @Expose
    private boolean contactsEnabled;

    @Expose
    private String contactsCaption;

    @Expose
    private boolean aboutEnabled;

    @Expose
    private String aboutCaption;

    public String getFeedCaption() {
        return feedCaption;
    }

    public String getNewsCaption() {
        return newsCaption;
    }

    /**
     * Returns an empty list instead of null, so a for-each loop needs no null check. For example,
     * a response with no categories key gives zero iterations.
     */
    public Iterable<Category> getCategories() {
        return categories != null ? categories : Collections.<Category>emptyList();
    }

    /**
     * Same null-to-empty rule as getCategories.
     */
    public Iterable<Menu> getMenus() {
        return menus != null ? menus : Collections.<Menu>emptyList();
    }

    public boolean isEventsEnabled() {
        return eventsEnabled;
    }

    public String getEventsCaption() {
        return eventsCaption;
    }

    public boolean isResourcesEnabled() {
        return resourcesEnabled;
    }

    public String getResourcesCaption() {
        return resourcesCaption;
    }

    public String getResourceReservationCaption() {
        return resourceReservationCaption;
    }

    public String getMyReservationsCaption() {
        return myReservationsCaption;
    }

    public boolean isMessageEnabled() {
        return messageEnabled;
    }

    public String getMessageCaption() {
        return messageCaption;
    }

    public String getNewMessageCaption() {
        return newMessageCaption;
    }

    public boolean isMessageExtraEnabled() {
        return messageExtraEnabled;
    }

    public String getMessageExtraCaption() {
        return messageExtraCaption;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public String getListMessageCaption() {
        return listMessageCaption;
    }

    public boolean isSuggestionEnabled() {
        return suggestionEnabled;
    }

    public String getSuggestionCaption() {
        return suggestionCaption;
    }

    public boolean isForumEnabled() {
        return forumEnabled;
    }

    /**
     * Unlike getCategories and getMenus, this returns the field as is, which can be null; check
     * before iterating.
     */
    public List<ForumCategory> getForums() {
        return forums;
    }

    public String getForumCaption() {
        return forumCaption;
    }

    public boolean isTermsEnabled() {
        return termsEnabled;
    }

    public String getTermsCaption() {
        return termsCaption;
    }

    public boolean isContactsEnabled() {
        return contactsEnabled;
    }

    public String getContactsCaption() {
        return contactsCaption;
    }

    public boolean isAboutEnabled() {
        return aboutEnabled;
    }

    public String getAboutCaption() {
        return aboutCaption;
    }
}
