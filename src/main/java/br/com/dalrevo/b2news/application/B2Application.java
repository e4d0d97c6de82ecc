/*
 * Sets up process-wide services when the app starts and exposes them to the rest of the code.
 * After AndroidAnnotations injects the splash handler, init builds the preferences, then the
 * session from them, then the API client given that session, then analytics and the preference
 * helper. The API client and the session sit in static fields, so static getters reach them
 * without an application instance but return null until init has run. The rest offers font setup
 * from the company's configured family, one analytics event, and permission checks.
 */
package br.com.dalrevo.b2news.application;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.rest.B2Api;
import br.com.dalrevo.b2news.util.SharedPreferencesUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

@EApplication
public class B2Application extends Application {

    /**
     * Static so callers use B2Application.getApi() without a context; each run of init replaces it
     * with a new client.
     */
    private static B2Api mApi;

    private SharedPreferences preferences;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Filled in by AndroidAnnotations before init runs, since init is marked to run after
     * injection.
     */
    @Bean
    SplashHandler splashHandler;
    /**
     * Static, and the same object that init passes to the API client, so a logout or save through
     * it changes the session that client was given.
     */
    private static SessionHandler sessionHandler;

    /**
     * Order matters: the preferences must exist before SessionHandler reads its fields from them,
     * and the session must exist before B2Api, which is given it. The API address is the setting
     * b2news.api.url, a system property, defaulting to the production server.
     */
    @AfterInject
    protected void init() {
        // A private preference file whose name comes from a string resource; the session reads its
        // stored values from here.
        preferences = getSharedPreferences(getString(R.string.b2_preference_file_key), Context.MODE_PRIVATE);
        sessionHandler = new SessionHandler(preferences);
        mApi = new B2Api(System.getProperty("b2news.api.url", "https://api.corporate-news.example"), sessionHandler);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Given the same preference file key as the preferences opened above.
        SharedPreferencesUtils.init(this, getString(R.string.b2_preference_file_key));
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public static B2Api getApi() {
        return mApi;
    }

    public FirebaseAnalytics getAnalytics() {
        return mFirebaseAnalytics;
    }

    public void setupFonts() {
        // The family name must be non-null, because a switch on a null String throws
        // NullPointerException.
        String fontFamily = AppContext.getInstance().getCompanyConfig().getAppearance().getFontFamily();

        String fontPath = null;
        switch (fontFamily) {
            case "Weber":
                fontPath = "fonts/Weber-Regular.ttf";
                break;
            case "SourceSansPro":
                fontPath = "fonts/SourceSansPro-Regular.ttf";
                break;
            case "OpenSans":
                fontPath = "fonts/OpenSans-Regular.ttf";
                break;
        }

        // Only the three known families install a default font; any other name leaves ViewPump
        // uninitialised and views keep their normal fonts.
        if (fontPath != null) {
            // Installs a global interceptor that applies the default font to inflated views and
            // lets a view choose another font through the fontPath attribute.
            ViewPump.init(ViewPump.builder()
                    .addInterceptor(new CalligraphyInterceptor(
                            new CalligraphyConfig.Builder()
                                    .setDefaultFontPath(fontPath)
                                    .setFontAttrId(R.attr.fontPath)
                                    .build()))
                    .build());
        }
    }

    /**
     * Logs a select-content analytics event carrying the item id, name and content type; it relies
     * on init having created the analytics instance.
     */
    public void registerContentEvent(String id, String name, String type) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    public static SessionHandler getSessionHandler() {
        return sessionHandler;
    }

    public SplashHandler getSplashHandler() {
        return splashHandler;
    }

    /**
     * Each check below asks about one manifest permission and returns true only when it is granted
     * at the moment of the call; they take any Context, so they work without the application
     * instance.
     */
    public static boolean isAccessFineLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAccessCoarseLocationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkStatePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isInternetPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadExternalStoragePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWriteExternalStoragePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadContactsPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadSmsPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadCallsPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCallPhonePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReadPhoneStatePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
