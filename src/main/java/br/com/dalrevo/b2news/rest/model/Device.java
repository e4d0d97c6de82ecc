/*
 * Describes this installation for device registration and removal. fillFromDevice gathers the
 * Android id, OS release, model name and fixed app version values, and setGcmToken adds the push
 * token. The filled object is the body that registerDevice sends, and the server's reply comes
 * back as the same type carrying its id.
 */
package br.com.dalrevo.b2news.rest.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.annotations.Expose;

public class Device {
    private static final String PLATFORM = "Android";

    @Expose(serialize = false)
    private int id;

    @Expose
    private String appCode;

    @Expose
    private String appVersion;

    @Expose
    private String identifier;

    @Expose
    private String platform;

    @Expose
    private String platformVersion;

    @Expose
    private String gcmToken;

    @Expose
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setGcmToken(String token) {
        gcmToken = token;
    }

    public String getGcmToken() {
        return gcmToken;
    }

    public void fillFromDevice(Context context) {
        // ANDROID_ID becomes the identifier reported to the backend; until fillFromDevice runs,
        // all of these fields stay null.
        identifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        platform = PLATFORM;
        platformVersion = Build.VERSION.RELEASE;
        // The app version and code are fixed literals here rather than read from the installed
        // package.
        appVersion = "2.11.2";
        appCode = String.valueOf(311);
        name = Build.MODEL;
    }
}
