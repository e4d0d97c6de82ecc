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
 * Work anniversary greeting, started by MainActivity on the day and month of the admission.
 */
@EActivity(R.layout.activity_admission_birthday)
public class AdmissionBirthdayActivity extends AppCompatActivity {

    private static final String TAG = AdmissionBirthdayActivity.class.getSimpleName();

    @App
    B2Application application;

    @ViewById
    TextView admissionBirthdayGreeting;

    @AfterViews
    void showGreeting() {
        // MainActivity may start this twice when two user-info answers arrive before it is shown:
        // the greeting is shown at most once in the days MainActivity waits (more than 2).
        long lastCheck = application.getPreferences().getLong("last_admission_birthday_check", 0);
        if (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - lastCheck) <= 2) {
            finish();
            return;
        }

        admissionBirthdayGreeting.setText(getString(R.string.admission_birthday_greeting, B2Application.getSessionHandler().getName()));

        // MainActivity reads this time and does not greet again for the next days.
        application.getPreferences().edit().putLong("last_admission_birthday_check", System.currentTimeMillis()).apply();
    }

    @Click
    void admissionBirthdayCloseClicked() {
        finish();
    }
}
