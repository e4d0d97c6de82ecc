/*
 * Shows one message in a single fragment container, first its details and, through
 * loadMessageReply, a reply form; both fragments get the id read from the launching intent's
 * "messageId" extra. The action bar and status bar take the company color stored in the session
 * when one is set.
 */
package br.com.dalrevo.b2news.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.application.SessionHandler;
import br.com.dalrevo.b2news.fragments.MessageDetailsFragment_;
import br.com.dalrevo.b2news.fragments.MessageReplyFragment_;

@EActivity
public class MessageViewerActivity extends BaseActivity {

    private int messageId;

    @App
    B2Application application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        SessionHandler sessionHandler = B2Application.getSessionHandler();

        if (sessionHandler.getCompanyColor() != null) {
            // The saved color must be a string Color.parseColor accepts, such as "#1A2B3C"; the
            // status bar is tinted only from API 21.
            int color = Color.parseColor(sessionHandler.getCompanyColor());

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            }

        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");

        // The intent must carry extras; getInt returns 0 when "messageId" is absent from them.
        messageId = getIntent().getExtras().getInt("messageId");

        // A recreated activity keeps the fragment that its saved state restores (details or reply).
        if (savedInstanceState == null) {
            loadMessageDetails(messageId);
        }
    }

    public void loadMessageDetails(int _id) {
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_signup__framelayout_fragment_container, MessageDetailsFragment_.builder().msg_id(_id).build()).commit();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Detalhes da mensagem");
        }

    }

    /**
     * Replaces the details without a back stack entry, so back leaves the activity rather than
     * returning to the details.
     */
    public void loadMessageReply() {
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_signup__framelayout_fragment_container, MessageReplyFragment_.builder().messageId(messageId).build()).commit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Mensagem de resposta");
        }
    }
}
