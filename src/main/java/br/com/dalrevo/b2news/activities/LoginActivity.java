/*
 * Signs a member in through one of two paths, and both end in openMain. The password path checks
 * both fields and posts the credentials. It then stores the access and refresh tokens and their
 * expiry in the session handler. Next it fetches the user info, saves it, registers the device and
 * logs a login event. The SMS path hands everything to SmsLoginActivity and only acts on its
 * result. The login button stays disabled while a request chain runs and is re-enabled on every
 * failure branch.
 */
package br.com.dalrevo.b2news.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.application.SessionHandler;
import br.com.dalrevo.b2news.rest.DeviceRegister;
import br.com.dalrevo.b2news.rest.model.AuthLoginRequest;
import br.com.dalrevo.b2news.rest.model.AuthResponse;
import br.com.dalrevo.b2news.rest.model.CompanyConfig;
import br.com.dalrevo.b2news.rest.model.User;
import br.com.dalrevo.b2news.rest.service.AuthService;
import br.com.dalrevo.b2news.util.ErrorManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs a member in with user name and password, or through SmsLoginActivity when the company
 * enables SMS login. Both ways end on MainActivity with the member's session.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * The request code that links the SMS screen's result to onSmsLoginResult.
     */
    static final int REQUEST_SMS_LOGIN = 1;

    @App
    B2Application application;

    @ViewById
    EditText username;

    @ViewById
    EditText password;

    @ViewById
    Button loginButton;

    @ViewById
    Button smsLoginOption;

    @AfterViews
    void setupSmsLogin() {
        // The company config may be null; with no config the SMS option stays hidden.
        CompanyConfig config = AppContext.getInstance().getCompanyConfig();
        smsLoginOption.setVisibility(config != null && config.isSmsLoginEnabled() ? View.VISIBLE : View.GONE);
    }

    @Click
    void smsLoginOptionClicked() {
        // Started for a result, so that a successful SMS login can close this screen as well.
        SmsLoginActivity_.intent(this).startForResult(REQUEST_SMS_LOGIN);
    }

    @OnActivityResult(REQUEST_SMS_LOGIN)
    void onSmsLoginResult(int resultCode) {
        // SmsLoginActivity has already saved the session and registered the device.
        if (resultCode == RESULT_OK) {
            openMain();
        }
    }

    @Click
    void loginButtonClicked() {
        // The user name is trimmed but the password is not, so spaces in the password count.
        String user = username.getText().toString().trim();
        String pass = password.getText().toString();
        // The checks stop at the first empty field, which gets the error mark and the focus; with
        // both fields empty, only the user name is flagged.
        if (TextUtils.isEmpty(user)) {
            username.setError(getString(R.string.msg_field_required));
            username.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            password.setError(getString(R.string.msg_field_required));
            password.requestFocus();
            return;
        }

        // Disabled before the request, so repeated taps cannot send several logins at once.
        loginButton.setEnabled(false);
        final AuthService api = B2Application.getApi().getAuthService();
        api.login(new AuthLoginRequest(user, pass)).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                if (response.isSuccessful()) {
                    SessionHandler session = B2Application.getSessionHandler();
                    // The session receives the tokens and the expiry before the user-info request
                    // is made.
                    session.setAccessToken(response.body().getAccessToken());
                    session.setRefreshToken(response.body().getRefreshToken());
                    session.setExpireDate(response.body().getExpireDate());
                    loadUserInfo(api);
                } else {
                    loginButton.setEnabled(true);
                    // On this screen a 401 means wrong credentials, so it is shown on the password
                    // field instead of going to the error display.
                    if (response.code() == 401) {
                        password.setError(getString(R.string.error_incorrect_password));
                        password.requestFocus();
                    } else {
                        ErrorManager.getInstance().show(LoginActivity.this, TAG, response);
                    }
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable e) {
                loginButton.setEnabled(true);
                ErrorManager.getInstance().show(LoginActivity.this, TAG, e);
            }
        });
    }

    private void loadUserInfo(AuthService api) {
        final SessionHandler session = B2Application.getSessionHandler();
        api.getUserInfo().enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful()) {
                    // The user is saved before DeviceRegister and openMain, so MainActivity starts
                    // with the member's data in the session.
                    session.saveUser(response.body());
                    DeviceRegister.register(LoginActivity.this);

                    // The event gets this class's tag where NewsActivity passes the news id, and
                    // "login" where it passes "news".
                    application.registerContentEvent(TAG, getString(R.string.event_description_login), "login");

                    openMain();
                } else {
                    // Re-enabled so the member can try again; the tokens just stored stay in the
                    // session.
                    loginButton.setEnabled(true);
                    ErrorManager.getInstance().show(LoginActivity.this, TAG, response);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable e) {
                loginButton.setEnabled(true);
                ErrorManager.getInstance().show(LoginActivity.this, TAG, e);
            }
        });
    }

    private void openMain() {
        // Finishing after the start takes the login screen off the back stack, so Back from
        // MainActivity does not return here.
        MainActivity_.intent(this).start();
        finish();
    }
}
