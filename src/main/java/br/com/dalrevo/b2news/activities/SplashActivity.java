/*
 * Decides where the app goes at startup. showSplash sets the start flag and may show a stored
 * splash image for a stored delay before calling startNextActivity; otherwise it calls
 * startNextActivity at once. An authenticated session goes straight to loadCompany. Otherwise
 * visitorLogin logs in, stores tokens and user, and then calls loadCompany. loadCompany caches a
 * fetched config as JSON and puts it in AppContext, falling back to loadStoredConfig on an empty
 * body, an error status or a network failure. It then opens MainActivity_ and finishes. The static
 * isStarting flag is set in showSplash and cleared in finish.
 */
package br.com.dalrevo.b2news.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.application.SessionHandler;
import br.com.dalrevo.b2news.application.SplashHandler;
import br.com.dalrevo.b2news.rest.model.AuthLoginRequest;
import br.com.dalrevo.b2news.rest.model.AuthResponse;
import br.com.dalrevo.b2news.rest.model.CompanyConfig;
import br.com.dalrevo.b2news.rest.model.User;
import br.com.dalrevo.b2news.rest.service.AuthService;
import br.com.dalrevo.b2news.util.ErrorManager;
import br.com.dalrevo.b2news.util.SharedPreferencesUtils;
import br.com.dalrevo.b2news.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends AppCompatActivity
{
    private static final String TAG = SplashActivity.class.getSimpleName();

    @App
    B2Application application;

    /**
     * Public and static, so it can be read without an instance. It is true from showSplash until
     * finish runs on this activity.
     */
    public static boolean isStarting = false;

    @ViewById
    ImageView backgroundImage;

    @AfterViews
    protected void showSplash() {

        isStarting = true;

        application.registerContentEvent(TAG, getString(R.string.event_description_splash_activity), "internal_page");

        application.getSplashHandler().checkSplash();

        // A stored id of 0 means no splash image. Otherwise the image is read from the file
        // "splash" in the files dir, and SPLASH_DURATION is the delay in milliseconds (default
        // 0).
        if (application.getPreferences().getInt(SplashHandler.SPLASH_IMAGE_ID, 0) != 0) {
            int duration = application.getPreferences().getInt(SplashHandler.SPLASH_DURATION, 0);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundImage.setImageBitmap(BitmapFactory.decodeFile(getFilesDir().getPath() + File.separator + "splash"));

            // The Handler is bound to the looper of the thread running showSplash. With a duration
            // of 0, the switch happens on a later pass of that looper rather than inside this
            // call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startNextActivity();
                }
            }, duration);
        } else {
            startNextActivity();
        }
    }

    protected void startNextActivity() {
        if (B2Application.getSessionHandler().isAuthenticated()) {
            // Integer.parseInt throws NumberFormatException if the stored company id is null or
            // not a decimal number.
            loadCompany(Integer.parseInt(B2Application.getSessionHandler().getCompanyId()));
        } else {
            // Unauthenticated starts pass 74 as companyId. That value reaches loadCompany only
            // after the visitor login and user-info calls both succeed.
            visitorLogin(74);
        }
    }


    @UiThread
    protected void loadCompany(int id) {
        B2Application.getApi().getCompanyService().getCompanyConfig(id).enqueue(new Callback<CompanyConfig>() {
            @Override
            public void onResponse(Call<CompanyConfig> call, Response<CompanyConfig> response) {
                if (response.isSuccessful()) {
                    CompanyConfig cc = response.body();
                    if (cc != null) {
                        // The fetched config is serialised with Gson and cached under
                        // SHARED_COMPANY_CONFIG, so loadStoredConfig can restore it on a later
                        // failed fetch.
                        Gson gs = new Gson();
                        String companyConfig = gs.toJson(cc);
                        SharedPreferencesUtils.getInstance().save("SHARED_COMPANY_CONFIG", companyConfig);
                        AppContext.getInstance().setCompanyConfig(cc);
                    } else {
                        loadStoredConfig();
                    }
                } else {
                    loadStoredConfig();
                }

                // setupFonts is called only on this response path. The onFailure path below
                // restores the stored config and opens MainActivity_ without it.
                B2Application app = (B2Application) SplashActivity.this.getApplication();
                app.setupFonts();

                Intent intent = new Intent(SplashActivity.this, MainActivity_.class);
                startActivity(intent);

                finish();
            }

            @Override
            public void onFailure(Call<CompanyConfig> call, Throwable t) {
                // After a transport failure the app still moves on to MainActivity_, using the
                // cached or default config set by loadStoredConfig.
                loadStoredConfig();

                Intent intent = new Intent(SplashActivity.this, MainActivity_.class);
                startActivity(intent);

                finish();
            }
        });
    }

    /**
     * The visitor id is built from 74, not from companyId. companyId is used only for loadCompany.
     * A failed login or user-info request leaves the splash open with an error message.
     */
    @UiThread
    protected void visitorLogin(final int companyId) {
        String visitorID = String.format("Analyst_%d", 74);
        final AuthService api = B2Application.getApi().getAuthService();
        api.login(new AuthLoginRequest(visitorID, "VISITOR_PASSWORD_PLACEHOLDER")).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                if (response.isSuccessful()) {
                    final SessionHandler session = B2Application.getSessionHandler();
                    session.setAccessToken(response.body().getAccessToken());
                    session.setRefreshToken(response.body().getRefreshToken());
                    session.setExpireDate(response.body().getExpireDate());
                    api.getUserInfo().enqueue(new Callback<User>() {
                        @Override
                        public void onResponse(Call<User> call, Response<User> response) {
                            if (response.isSuccessful()) {
                                // The whole user object is saved through the session in one call
                                // once user info succeeds.
                                session.saveUser(response.body());

                                application.registerContentEvent(TAG, getString(R.string.event_description_login), "login");

                                // From here the visitor path joins the same config load that an
                                // authenticated start takes.
                                loadCompany(companyId);
                            } else {
                                ErrorManager.getInstance().show(SplashActivity.this, TAG, response);
                            }
                        }

                        @Override
                        public void onFailure(Call<User> call, Throwable e) {
                        	ErrorManager.getInstance().show(SplashActivity.this, TAG, e);
                        }
                    });
                } else {
                    ErrorManager.getInstance().show(SplashActivity.this, TAG, response);
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable e) {
                // A connection failure shows a toast and is logged. Nothing retries, and no next
                // activity is started.
                Toast.makeText(SplashActivity.this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                ErrorManager.getInstance().log(TAG, e);
            }
        });
    }

    /**
     * The flag is cleared in finish rather than in a lifecycle callback. It drops to false as soon
     * as loadCompany finishes the splash.
     */
    @Override
    public void finish() {
        super.finish();
        SplashActivity.isStarting = false;
    }

    /**
     * Fills AppContext with a config for the fallback paths. An authenticated session gets the
     * cached JSON if present and non-empty. Otherwise, or with no session, AppContext gets a newly
     * constructed CompanyConfig.
     */
    protected void loadStoredConfig() {
        if (B2Application.getSessionHandler().isAuthenticated()) {
            String storedConfig = null;
            if (SharedPreferencesUtils.getInstance().hasTag("SHARED_COMPANY_CONFIG")) {
                storedConfig = SharedPreferencesUtils.getInstance().getValue("SHARED_COMPANY_CONFIG", String.class);
            }

            if (!StringUtils.isNullOrEmpty(storedConfig)) {
                Gson gs = new Gson();
                // The anonymous TypeToken subclass supplies the CompanyConfig type that Gson
                // deserialises the cached JSON into.
                CompanyConfig cc = gs.fromJson(storedConfig, new TypeToken<CompanyConfig>() {
                }.getType());
                AppContext.getInstance().setCompanyConfig(cc);
            } else {
                AppContext.getInstance().setCompanyConfig(new CompanyConfig());
            }
        } else {
            AppContext.getInstance().setCompanyConfig(new CompanyConfig());
        }
    }
}
