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
        birthdayGreeting.setText(getString(R.string.birthday_greeting, B2Application.getSessionHandler().getName()));

        // MainActivity reads this time and does not greet again for the next days.
        application.getPreferences().edit().putLong("last_birthday_check", System.currentTimeMillis()).apply();
    }

    @Click
    void birthdayCloseClicked() {
        finish();
    }
}
