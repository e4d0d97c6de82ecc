package br.com.dalrevo.b2news.fragments;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the server's page for a slug: "pages/{slug}", or "api/pages/{slug}" when isUnderApiPath
 * (the about page). It is loaded with the session's token, as TermsFragment loads the terms.
 */
@EFragment(R.layout.fragment_page)
public class PageFragment extends Fragment {

    private static final String TAG = "PageFragment";

    @FragmentArg
    String slug;

    @FragmentArg
    boolean isUnderApiPath;

    @ViewById
    WebView webview;

    @AfterViews
    void setupWebView() {
        if (!StringUtils.isNullOrEmpty(webview.getUrl())) {
            // Already loaded: do not reload when the view is recreated.
            return;
        }

        String url = B2Application.getApi().getBaseUrl() + (isUnderApiPath ? "api/pages/" : "pages/") + slug;
        Map<String, String> auth = new HashMap<>();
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
}
