package br.com.dalrevo.b2news.activities;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;

import java.util.concurrent.TimeUnit;

/**
 * Birthday greeting, started by MainActivity on the member's birthday.
 */
@EActivity(R.layout.activity_birthday)
public class BirthdayActivity extends AppCompatActivity {

    private static final String TAG = BirthdayActivity.class.getSimpleName();

    @App
    B2Application application;

    @ViewById
    TextView birthdayGreeting;

    @AfterViews
    void showGreeting() {
        // MainActivity may start this twice when two user-info answers arrive before it is shown:
        // the greeting is shown at most once in the days MainActivity waits (more than 2).
        long lastCheck = application.getPreferences().getLong("last_birthday_check", 0);
        if (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lastCheck) <= 2) {
            finish();
            return;
        }

        birthdayGreeting.setText(getString(R.string.birthday_greeting, B2Application.getSessionHandler().getName()));

        // MainActivity reads this time and does not greet again for the next days.
        application.getPreferences().edit().putLong("last_birthday_check", System.currentTimeMillis()).apply();
    }

    @Click
    void birthdayCloseClicked() {
        finish();
    }
}
