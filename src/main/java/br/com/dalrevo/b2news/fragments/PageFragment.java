package br.com.dalrevo.b2news.fragments;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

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
        TermsFragment.loadSessionPage(webview, (isUnderApiPath ? "api/pages/" : "pages/") + slug);
    }
}
