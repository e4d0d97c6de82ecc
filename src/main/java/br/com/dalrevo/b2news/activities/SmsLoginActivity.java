/*
 * Runs a two-step SMS login screen. When the button is pressed with the code field empty, a
 * successful reply hides the phone field and shows the code field. When it is pressed with a code
 * typed, a successful reply yields tokens, which go into the shared session. A user-info request
 * then fills in the profile, saves it, registers the device and closes the screen with RESULT_OK.
 * The button is hidden while the auth request is in flight, and error statuses are mapped to toast
 * messages. For 403 and 404, the message depends on whether a code had been entered.
 */
package br.com.dalrevo.b2news.activities;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.application.SessionHandler;
import br.com.dalrevo.b2news.rest.DeviceRegister;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.AuthResponse;
import br.com.dalrevo.b2news.rest.model.AuthSmsLoginRequest;
import br.com.dalrevo.b2news.rest.model.User;
import br.com.dalrevo.b2news.rest.service.AuthService;
import br.com.dalrevo.b2news.util.ErrorManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_sms_login)
public class SmsLoginActivity extends AppCompatActivity
{
    private static final String TAG = SmsLoginActivity.class.getSimpleName();

    @App
    B2Application application;

    @ViewById
    LinearLayout formContainer;

    @ViewById
    AutoCompleteTextView phone;

    @ViewById
    AutoCompleteTextView code;

    @ViewById
    Button smsLoginButton;

    /**
     * Runs after the views are bound. When no company config or appearance is loaded, every widget
     * keeps its layout colours.
     */
    @AfterViews
    void setupAppearance() {
        Appearance appearance = null;
        if (AppContext.getInstance().getCompanyConfig() != null) {
            appearance = AppContext.getInstance().getCompanyConfig().getAppearance();
        }

        if (appearance != null)
        {
            // Color.parseColor throws IllegalArgumentException on a malformed string, so each
            // appearance colour value must be a valid colour string or the screen fails while
            // being set up.
            smsLoginButton.setBackgroundColor(Color.parseColor(appearance.getColorActionButtonBg()));
            smsLoginButton.setTextColor(Color.parseColor(appearance.getColorActionButtonText()));

            phone.setTextColor(Color.parseColor(appearance.getColorProfileText()));
            phone.setHintTextColor(Color.parseColor("#CCCCCC"));

            code.setTextColor(Color.parseColor(appearance.getColorProfileText()));
            code.setHintTextColor(Color.parseColor("#CCCCCC"));
        }
    }

    @Click
    void smsLoginButtonClicked() {
        // Hiding the button blocks a second submission until one of the auth callbacks below shows
        // it again.
        smsLoginButton.setVisibility(View.GONE);
        AuthService api = B2Application.getApi().getAuthService();
        // The request carries the phone and whatever code is currently typed. An empty code string
        // is sent as-is on the first step.
        api.smsLogin(new AuthSmsLoginRequest(74, phone.getText().toString(), code.getText().toString())).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                // This flag and the length check below read the code field when the reply arrives,
                // not when the request was built. So the branch taken follows the field's contents
                // at that moment.
                boolean codeNotEmpty = !TextUtils.isEmpty(code.getText().toString());
                if (response.isSuccessful()) {
                    // Empty code with a successful reply is read as the first step: the user is
                    // told the SMS was sent and the form switches to code entry.
                    if (code.length() == 0) {
                        Toast.makeText(SmsLoginActivity.this, getString(R.string.sms_sent), Toast.LENGTH_LONG).show();
                        phone.setVisibility(View.GONE);
                        code.setVisibility(View.VISIBLE);
                    } else {
                        // Tokens and expiry are written to the session before the user-info
                        // request is queued. The profile fields are written only once that second
                        // reply succeeds.
                        final SessionHandler session = B2Application.getSessionHandler();
                        session.setAccessToken(response.body().getAccessToken());
                        session.setRefreshToken(response.body().getRefreshToken());
                        session.setExpireDate(response.body().getExpireDate());
                        api.getUserInfo().enqueue(new Callback<User>() {
                            public void onResponse(Call<User> call, Response<User> response) {
                                if (response.isSuccessful()) {
                                    session.setName(response.body().getName());
                                    session.setUserName(response.body().getUsername());
                                    session.setCompany(response.body().getCompanyName());
                                    session.setCompanyId(response.body().getCompanyId());
                                    session.setCompanyColor(response.body().getCompanyColor());
                                    session.setEmail(response.body().getEmail());
                                    session.setCompanyLogoId(response.body().getCompanyLogoId());
                                    session.setMessageEnabled(response.body().isMessageEnabled());
                                    session.setMessageCaption(response.body().getMessageCaption());
                                    session.setmUserId(response.body().getId());
                                    // Persisting happens after every profile field above is set.
                                    // Device registration and the analytics event follow, and
                                    // finish returns RESULT_OK to the caller.
                                    session.save();
                                    DeviceRegister.register(SmsLoginActivity.this);

                                    application.registerContentEvent(TAG, getString(R.string.event_description_sms_login), "sms_login");

                                    setResult(RESULT_OK);
                                    finish();
                                } else if (response.code() == 499) {
                                    code.setError(getString(R.string.message_inactive));
                                    code.requestFocus();
                                    ErrorManager.getInstance().log(TAG, response);
                                } else {
                                	ErrorManager.getInstance().log(TAG, response);
                                }
                            }

                            // A transport failure here is logged without a toast. The button is
                            // already visible again because the outer callback re-showed it.
                            public void onFailure(Call<User> call, Throwable t) {
                            	ErrorManager.getInstance().log(TAG, t);
                            }
                        });
                    }
                } else {
                    // Any status not listed below keeps the unknown-error message; for example,
                    // 500 shows message_error_unknown. For 403, an empty code gives
                    // sms_login_not_enabled and a typed code gives msg_code_invalid. For 404, an
                    // empty code gives msg_phone_not_found and a typed code gives
                    // msg_code_invalid.
                    int message = R.string.message_error_unknown;
                    switch (response.code()) {
                        case 403:
                            if (!codeNotEmpty) {
                                message = R.string.sms_login_not_enabled;
                            } else {
                                message = R.string.msg_code_invalid;
                            }
                            break;
                        case 404:
                            if (!codeNotEmpty) {
                                message = R.string.msg_phone_not_found;
                            } else {
                                message = R.string.msg_code_invalid;
                            }
                            break;
                        case 409:
                            message = R.string.msg_code_invalid;
                            break;
                        case 422:
                            message = R.string.msg_code_length_invalid;
                            break;
                        case 502:
                            message = R.string.sms_login_error;
                            break;
                    }

                    Toast.makeText(SmsLoginActivity.this, getString(message), Toast.LENGTH_LONG).show();
                }

                // Runs for every reply, including the success path. On success, the button comes
                // back while the user-info request may still be pending.
                smsLoginButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable e)
            {
                // Network or parsing failure of the auth call: the user sees a connection error,
                // and the button is re-shown so the request can be retried.
                Toast.makeText(SmsLoginActivity.this, getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                e.printStackTrace();
                ErrorManager.getInstance().log(TAG, e);
                smsLoginButton.setVisibility(View.VISIBLE);
            }
        });
    }

}
