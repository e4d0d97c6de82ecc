/*
 * Holds the signed-in user's session in memory and mirrors it to a SharedPreferences file. The
 * constructor loads every field from that file, setters change only memory, and save or saveUser
 * write the fields back, so a change made through a setter is lost on restart unless save follows.
 * isAuthenticated and isExpired judge the tokens and the expiry date. logoutIfNeeded wipes the
 * fields, clears the stored preferences when a user was signed in, and can send an activity back
 * to the splash screen. Forum categories live only in memory.
 */
package br.com.dalrevo.b2news.application;

import android.app.Activity;
import android.content.SharedPreferences;

import br.com.dalrevo.b2news.activities.SplashActivity;
import br.com.dalrevo.b2news.activities.SplashActivity_;
import br.com.dalrevo.b2news.rest.model.User;
import br.com.dalrevo.b2news.util.SharedPreferencesUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class SessionHandler {

    private SharedPreferences mPreferences;

    private String mAccessToken;
    private String mRefreshToken;
    private Date mExpireDate;
    private String mName;
    private String mUserName;
    private String mEmail;
    private String mCompanyId;
    private String mCompany;
    private String mExtra;
    private String mCompanyColor;
    private int mCompanyLogoId;
    private boolean mMessageEnabled;
    private String mMessageCaption;
    private boolean mGcmTokenSent;
    private boolean mTermsEnabled;
    private boolean mChatEnabled;
    private int mUserId;
    private String userPictureUrl;
    private String userBackgroundUrl;

    /**
     * In memory only: neither the constructor, save nor logoutIfNeeded touches it, so it starts
     * empty in each process and survives a logout.
     */
    private HashMap<Integer, String> forumCategories = new HashMap<>();

    /**
     * Each key falls back to a default when absent: null for strings, 0 for the ids and the logo,
     * false for most flags but true for message_enabled.
     */
    public SessionHandler(SharedPreferences mPreferences) {
        this.mPreferences = mPreferences;
        mAccessToken = mPreferences.getString("access_token", null);
        mRefreshToken = mPreferences.getString("refresh_token", null);
        // A missing expiry reads as 0, giving the epoch date; with a stored refresh token
        // isExpired then reports true, and with none it reports false.
        mExpireDate = new Date(mPreferences.getLong("expire_date_milliseconds", 0));
        mName = mPreferences.getString("name", null);
        mUserName = mPreferences.getString("user_name", null);
        mCompany = mPreferences.getString("company", null);
        mCompanyId = mPreferences.getString("company_id", null);
        mEmail = mPreferences.getString("email", null);
        mExtra = mPreferences.getString("extra", null);
        mCompanyColor = mPreferences.getString("company_color", null);
        mCompanyLogoId = mPreferences.getInt("company_logo_id", 0);
        mMessageEnabled = mPreferences.getBoolean("message_enabled", true);
        mMessageCaption = mPreferences.getString("message_caption", null);
        mGcmTokenSent = mPreferences.getBoolean("gcm_token_sent", false);
        mTermsEnabled = mPreferences.getBoolean("terms_enabled", false);
        mChatEnabled = mPreferences.getBoolean("chat_enabled", false);
        mUserId = mPreferences.getInt("user_id", 0);
        userPictureUrl = mPreferences.getString("user_picture_url", null);
        userBackgroundUrl = mPreferences.getString("user_background_url", null);
    }

    public void logoutIfNeeded() {
        this.logoutIfNeeded(null);
    }

    public void logoutIfNeeded(Activity activity) {

        // Taken before the fields are wiped; the session counts as signed in when either the
        // access token or the user name is set.
        boolean wasAlreadyLoggedOut = mAccessToken == null && mUserName == null;
        mAccessToken = null;
        mRefreshToken = null;
        // With the expiry set to null, isExpired returns false until a new date is set.
        mExpireDate = null;
        mUserName = null;
        mCompany = null;
        mEmail = null;
        mExtra = null;
        mName = null;
        mUserName = null;
        mCompanyLogoId = 0;
        mCompanyColor = null;
        mMessageEnabled = true;
        mGcmTokenSent = false;
        mMessageCaption = null;
        mCompanyId = null;
        mTermsEnabled = false;
        mChatEnabled = false;
        mUserId = 0;
        userPictureUrl = null;
        userBackgroundUrl = null;

        // Stored values are cleared only when a user was signed in and the splash screen is not
        // starting; otherwise only memory is wiped, and the file keeps its values for the next
        // SessionHandler built from it.
        if (!wasAlreadyLoggedOut && SplashActivity.isStarting == false) {
            SharedPreferences.Editor editor = mPreferences.edit();
            // Clears the whole file, including the splash keys SplashHandler keeps in these same
            // preferences; commit writes the change before any navigation.
            editor.clear();
            editor.commit();
            SharedPreferencesUtils.getInstance().clearAll();

            // The no-argument overload passes null, which clears state without changing screens.
            if (activity != null) {
                SplashActivity_.intent(activity).start();
                activity.finish();
            }
        }

        // Runs on every call, signed in or not; an IOException is only printed and does not stop
        // the logout.
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes every persisted field to the preferences; the expiry is written only when non-null,
     * so a null expiry leaves the stored value unchanged.
     */
    public void save() {
        SharedPreferences.Editor editor = mPreferences.edit();

        // Tokens de Acesso
        editor.putString("access_token", getAccessToken());
        editor.putString("refresh_token", getRefreshToken());

        // Informacoes de Usuario
        if (getExpireDate() != null)
            editor.putLong("expire_date_milliseconds", getExpireDate().getTime());

        editor.putString("name", mName);
        editor.putString("user_name", mUserName);
        editor.putString("company", mCompany);
        editor.putString("company_id", mCompanyId);
        editor.putString("email", mEmail);
        editor.putString("extra", mExtra);
        editor.putString("company_color", mCompanyColor);
        editor.putInt("company_logo_id", mCompanyLogoId);
        editor.putBoolean("message_enabled", mMessageEnabled);
        editor.putString("message_caption", mMessageCaption);
        editor.putBoolean("gcm_token_sent", mGcmTokenSent);
        editor.putBoolean("terms_enabled", mTermsEnabled);
        editor.putBoolean("chat_enabled", mChatEnabled);
        editor.putInt("user_id", mUserId);
        editor.putString("user_picture_url", userPictureUrl);
        editor.putString("user_background_url", userBackgroundUrl);

        editor.apply();
        editor.commit();
    }

    /**
     * Takes the signed-in user's details and saves the session, after a login.
     */
    public void saveUser(User user) {
        // The tokens, the expiry, extra and the GCM, terms and chat flags are left as they are, so
        // tokens set before this call are saved together with the user.
        setName(user.getName());
        setUserName(user.getUsername());
        setCompany(user.getCompanyName());
        setCompanyId(user.getCompanyId());
        setCompanyColor(user.getCompanyColor());
        setEmail(user.getEmail());
        setCompanyLogoId(user.getCompanyLogoId());
        setMessageEnabled(user.isMessageEnabled());
        setMessageCaption(user.getMessageCaption());
        setmUserId(user.getId());
        setUserPictureUrl(user.getUserPhotoUrl());
        setUserBackgroundUrl(user.getUserBackgroundUrl());
        save();
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String mAccessToken) {
        this.mAccessToken = mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    public Date getExpireDate() {
        return mExpireDate;
    }

    public void setExpireDate(Date mExpireDate) {
        this.mExpireDate = mExpireDate;
    }

    public int getCompanyLogoId() {
        return mCompanyLogoId;
    }

    public void setCompanyLogoId(int mCompanyLogoId) {
        this.mCompanyLogoId = mCompanyLogoId;
    }

    public String getCompanyColor() {
        return mCompanyColor;
    }

    public void setCompanyColor(String mCompanyColor) {
        this.mCompanyColor = mCompanyColor;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String mCompany) {
        this.mCompany = mCompany;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(String companyId) {
        this.mCompanyId = companyId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String mExtra) {
        this.mExtra = mExtra;
    }

    public boolean isMessageEnabled() {
        return mMessageEnabled;
    }

    public void setMessageEnabled(boolean mMessageEnabled) {
        this.mMessageEnabled = mMessageEnabled;
    }

    public String getMessageCaption() {
        return mMessageCaption;
    }

    public void setMessageCaption(String mMessageCaption) {
        this.mMessageCaption = mMessageCaption;
    }

    /**
     * All three must hold: an expiry date, a current time past it, and a refresh token; for
     * example, a past expiry with no refresh token gives false, so such a session still counts as
     * authenticated.
     */
    public boolean isExpired() {
        return mExpireDate != null && mExpireDate.before(new Date()) && mRefreshToken != null;
    }

    public int getmUserId() {
        return mUserId;
    }

    public void setmUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * True when an access token exists and isExpired is false; a fresh install, with no stored
     * token, gives false.
     */
    public boolean isAuthenticated() {
        return mAccessToken != null && !isExpired();
    }

    public boolean isGcmTokenSent() {
        return mGcmTokenSent;
    }

    public void setGcmTokenSent(boolean gcmTokenSent) {
        this.mGcmTokenSent = gcmTokenSent;
    }

    public boolean isTermsEnabled() {
        return mTermsEnabled;
    }

    public void setTermsEnabled(boolean termsEnabled) {
        this.mTermsEnabled = termsEnabled;
    }

    public boolean ismChatEnabled() {
        return mChatEnabled;
    }

    public void setmChatEnabled(boolean chatEnabled) {
        this.mChatEnabled = chatEnabled;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public String getUserBackgroundUrl() {
        return userBackgroundUrl;
    }

    public void setUserBackgroundUrl(String userBackgroundUrl) {
        this.userBackgroundUrl = userBackgroundUrl;
    }

    /**
     * Returns the live map, so a caller's changes show in the session.
     */
    public HashMap<Integer, String> getForumCategories() {
        return forumCategories;
    }

    /**
     * Adds one id-name pair; a repeated id replaces the earlier name.
     */
    public void setForumCategories(int id, String name) {
        this.forumCategories.put(id, name);
    }
    /**
     * A case-sensitive prefix test on the user name; a null user name gives false.
     */
    public boolean isVisitor() {
        return mUserName != null && mUserName.startsWith("Analyst");
    }
}
