/*
 * Shows the server's terms page in a WebView, sent with the session's bearer token, under accept
 * and refuse buttons. Accepting calls the terms service and opens MainActivity_ on success;
 * refusing logs out and returns to SplashActivity_. When the hideButtons argument is true the
 * buttons are removed and a TermsActivity host gets an up arrow, leaving a read-only view.
 * loadSessionPage is static and package-visible, so other fragments in the package can call it.
 */
package br.com.dalrevo.b2news.fragments;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MainActivity_;
import br.com.dalrevo.b2news.activities.SplashActivity_;
import br.com.dalrevo.b2news.activities.TermsActivity;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.util.ErrorManager;
import br.com.dalrevo.b2news.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

@EFragment(R.layout.fragment_terms)
public class TermsFragment extends Fragment {

    private static final String TAG = "TermsFragment";

    @FragmentArg
    boolean hideButtons;

    @ViewById
    WebView webview;
    @ViewById
    Button button_accept;
    @ViewById
    Button button_refuse;

    @App
    B2Application application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String eventDescription = getString(R.string.event_description_terms_activity);
        application.registerContentEvent(TAG, eventDescription, "internal_page");
    }

    @AfterViews
    void setupButtons() {
        // By default the buttons stay visible; everything below runs only in read-only mode.
        if (!hideButtons)
            return;
        button_accept.setVisibility(View.GONE);
        button_refuse.setVisibility(View.GONE);

        // The up arrow is enabled only when the host is a TermsActivity that has a support action
        // bar.
        if (getActivity() instanceof TermsActivity) {
            ActionBar actionBar = ((TermsActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @AfterViews
    void setupWebView() {
        loadSessionPage(webview, "api/terms");
    }

    /**
     * Loads a page of the server with the session's token; PageFragment loads its pages the same way.
     */
    static void loadSessionPage(WebView webview, String path) {
        if (!StringUtils.isNullOrEmpty(webview.getUrl())) {
            // ja carregado. evitar de recarregar o webview
            return;
        }

        // The base URL and path are joined with no separator, so the base URL must end with a
        // slash for api/terms to land on the right path.
        String url = B2Application.getApi().getBaseUrl() + path;
        Map<String, String> auth = new HashMap<>();
        // The token travels in an extra header given to loadUrl, which applies it to this request.
        auth.put("Authorization", "Bearer " + B2Application.getSessionHandler().getAccessToken());

        WebSettings webSettings = webview.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webview.loadUrl(url, auth);
    }

    @Click(R.id.button_refuse)
    void refuseTerms() {
        // The session is ended before the splash screen opens, and finish removes the terms
        // activity from the back stack.
        B2Application.getSessionHandler().logoutIfNeeded();
        SplashActivity_.intent(this).start();
        getActivity().finish();
    }

    @Click(R.id.button_accept)
    void acceptTerms() {
        // Indeterminate progress dialog shown while the accept call is in flight.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.registering));
        progressDialog.show();
        B2Application.getApi().getTermsService().accept()
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                        // A detached fragment (its activity gone) has nothing left to update.
                        if (getActivity() == null) return;
                        // The dialog is closed on a response, and hidden on a failure.
                        progressDialog.dismiss();
                        // Success opens the main screen and closes the terms activity; otherwise
                        // ErrorManager shows the error and the user stays on the terms.
                        if (response.isSuccessful()) {
                            MainActivity_.intent(getContext()).start();
                            getActivity().finish();
                        } else {
                            ErrorManager.getInstance().show(getContext(), TAG, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        progressDialog.hide();
                        // On a network failure the error is shown and the buttons stay available,
                        // so the user can try again.
                        ErrorManager.getInstance().show(getContext(), TAG, t);
                    }

                });
    }

}
