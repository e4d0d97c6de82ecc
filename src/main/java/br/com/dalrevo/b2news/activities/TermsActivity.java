/*
 * Shows the terms screen and tints it with the company colour held in the session. The colour is
 * applied to the action bar background and, on Lollipop and later, to the status bar. When the
 * session has no colour, both keep the theme's colours. Color.parseColor throws
 * IllegalArgumentException if the stored string is not a valid colour, which would stop onCreate.
 */
package br.com.dalrevo.b2news.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.application.SessionHandler;

@EActivity(R.layout.activity_terms)
public class TermsActivity extends BaseActivity {

    private static final String TAG = TermsActivity.class.getSimpleName();

    @App
    B2Application application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionHandler session = B2Application.getSessionHandler();
        if (session.getCompanyColor() != null) {
            int color = Color.parseColor(session.getCompanyColor());
            ActionBar mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setBackgroundDrawable(new ColorDrawable(color));
            }

            // Define status bar color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // setStatusBarColor has an effect only when the window draws the system bar
                // backgrounds and translucent status is off, so both flags are adjusted first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            }
        }
    }
}
