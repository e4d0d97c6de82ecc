/*
 * Holds a company's theme as Gson reads it: colour strings, a font family, a title alignment, and
 * image URLs for icons and the toolbar logo. Each getter returns its field as received, so a value
 * the response leaves out comes back null. A caller that passes a colour to Color.parseColor gets
 * an exception for null or for a string it cannot read.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

/**
 * Company look: colours are "#RRGGBB" strings for Color.parseColor, icons and logo are image URLs.
 */
public class Appearance {

    /**
     * The three action button colours: background, icon and text.
     */
    @Expose
    private String colorActionButtonBg;

    @Expose
    private String colorActionButtonIcon;

    @Expose
    private String colorActionButtonText;

    /**
     * Background and text colour for the active menu entry, separate from the numbered sets below.
     */
    @Expose
    private String colorMenuActiveBg;

    @Expose
    private String colorMenuActiveText;

    /**
     * Three numbered sets follow (1, 2 and 3), each with its own background, border, icon and text
     * colour. A caller must pick a set by its number, because no field says which one applies.
     */
    @Expose
    private String colorMenuBg1;

    @Expose
    private String colorMenuBg2;

    @Expose
    private String colorMenuBg3;

    @Expose
    private String colorMenuBorder1;

    @Expose
    private String colorMenuBorder2;

    @Expose
    private String colorMenuBorder3;

    /**
     * Feed entry colours, kept apart from the numbered sets.
     */
    @Expose
    private String colorMenuFeedBg;

    @Expose
    private String colorMenuFeedIcon;

    @Expose
    private String colorMenuFeedText;

    @Expose
    private String colorMenuIcon1;

    @Expose
    private String colorMenuIcon2;

    @Expose
    private String colorMenuIcon3;

    @Expose
    private String colorMenuText1;

    @Expose
    private String colorMenuText2;

    @Expose
    private String colorMenuText3;

    /**
     * Badge colours, separate from the read and unread colours below.
     */
    @Expose
    private String colorNotificationBadgeBg;

    @Expose
    private String colorNotificationBadgeText;

    /**
     * Read and unread notifications each get a background, icon and text colour. A caller that
     * switches on a notification's readDate picks one of the two triples.
     */
    @Expose
    private String colorNotificationReadBg;

    @Expose
    private String colorNotificationReadIcon;

    @Expose
    private String colorNotificationReadText;

    @Expose
    private String colorNotificationUnreadBg;

    @Expose
    private String colorNotificationUnreadIcon;

    @Expose
    private String colorNotificationUnreadText;

    @Expose
    private String colorProfileText;

    /**
     * Toolbar background and text colour; the toolbar logo image is urlLogoToolbar.
     */
    @Expose
    private String colorToolbar;

    @Expose
    private String colorToolbarText;

    /**
     * A font family name, not a colour, so it must not go through Color.parseColor.
     */
    @Expose
    private String fontFamily;

    /**
     * An image URL like the urlIcon fields, held apart from urlIconMessage.
     */
    @Expose
    private String newMessageIconUrl;

    /**
     * Free text as the server sends it; nothing here checks which values are accepted.
     */
    @Expose
    private String newsTitleAlign;

    /**
     * Icon image URLs, one for each section named in the field. Each may be null on its own, which
     * leaves only that icon without an image.
     */
    @Expose
    private String urlIconAbout;

    @Expose
    private String urlIconEvents;

    @Expose
    private String urlIconFeed;

    @Expose
    private String urlIconForum;

    @Expose
    private String urlIconListMessage;

    @Expose
    private String urlIconMessage;

    @Expose
    private String urlIconMyReservations;

    @Expose
    private String urlIconNews;

    @Expose
    private String urlIconResourceReservation;

    @Expose
    private String urlIconResources;

    @Expose
    private String urlIconSuggestion;

    @Expose
    private String urlIconTerms;

    @Expose
    private String urlLogoToolbar;

    /**
     * The getters return the stored strings unchanged; none of them parses a value or supplies a
     * default.
     */
    public String getColorActionButtonBg() {
        return colorActionButtonBg;
    }

    public String getColorActionButtonIcon() {
        return colorActionButtonIcon;
    }

    public String getColorActionButtonText() {
        return colorActionButtonText;
    }

    public String getColorMenuActiveBg() {
        return colorMenuActiveBg;
    }

    public String getColorMenuActiveText() {
        return colorMenuActiveText;
    }

    public String getColorMenuBg1() {
        return colorMenuBg1;
    }

    public String getColorMenuBg2() {
        return colorMenuBg2;
    }

    public String getColorMenuBg3() {
        return colorMenuBg3;
    }

    public String getColorMenuBorder1() {
        return colorMenuBorder1;
    }

    public String getColorMenuBorder2() {
        return colorMenuBorder2;
    }

    public String getColorMenuBorder3() {
        return colorMenuBorder3;
    }

    public String getColorMenuFeedBg() {
        return colorMenuFeedBg;
    }

    public String getColorMenuFeedIcon() {
        return colorMenuFeedIcon;
    }

    public String getColorMenuFeedText() {
        return colorMenuFeedText;
    }

    public String getColorMenuIcon1() {
        return colorMenuIcon1;
    }

    public String getColorMenuIcon2() {
        return colorMenuIcon2;
    }

    public String getColorMenuIcon3() {
        return colorMenuIcon3;
    }

    public String getColorMenuText1() {
        return colorMenuText1;
    }

    public String getColorMenuText2() {
        return colorMenuText2;
    }

    public String getColorMenuText3() {
        return colorMenuText3;
    }

    public String getColorNotificationBadgeBg() {
        return colorNotificationBadgeBg;
    }

    public String getColorNotificationBadgeText() {
        return colorNotificationBadgeText;
    }

    public String getColorNotificationReadBg() {
        return colorNotificationReadBg;
    }

    public String getColorNotificationReadIcon() {
        return colorNotificationReadIcon;
    }

    public String getColorNotificationReadText() {
        return colorNotificationReadText;
    }

    public String getColorNotificationUnreadBg() {
        return colorNotificationUnreadBg;
    }

    public String getColorNotificationUnreadIcon() {
        return colorNotificationUnreadIcon;
    }

    public String getColorNotificationUnreadText() {
        return colorNotificationUnreadText;
    }

    public String getColorProfileText() {
        return colorProfileText;
    }

    public String getColorToolbar() {
        return colorToolbar;
    }

    public String getColorToolbarText() {
        return colorToolbarText;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getNewMessageIconUrl() {
        return newMessageIconUrl;
    }

    public String getNewsTitleAlign() {
        return newsTitleAlign;
    }

    public String getUrlIconAbout() {
        return urlIconAbout;
    }

    public String getUrlIconEvents() {
        return urlIconEvents;
    }

    public String getUrlIconFeed() {
        return urlIconFeed;
    }

    public String getUrlIconForum() {
        return urlIconForum;
    }

    public String getUrlIconListMessage() {
        return urlIconListMessage;
    }

    public String getUrlIconMessage() {
        return urlIconMessage;
    }

    public String getUrlIconMyReservations() {
        return urlIconMyReservations;
    }

    public String getUrlIconNews() {
        return urlIconNews;
    }

    public String getUrlIconResourceReservation() {
        return urlIconResourceReservation;
    }

    public String getUrlIconResources() {
        return urlIconResources;
    }

    public String getUrlIconSuggestion() {
        return urlIconSuggestion;
    }

    public String getUrlIconTerms() {
        return urlIconTerms;
    }

    public String getUrlLogoToolbar() {
        return urlLogoToolbar;
    }
}
