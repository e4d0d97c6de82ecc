/*
 * Shows and books one resource on the day taken from the timestamp extra. After the views are
 * bound, the day string is computed once and the list is attached empty. The resource and its
 * reservations then load in parallel. Booking reads two "HH:mm" fields, combines them with that
 * same day, checks that finish is after start and posts the reservation. A success clears the
 * fields and reloads the list. A 401 on any of the three requests reaches handleErrorResponse and
 * the session's logout check.
 */
package br.com.dalrevo.b2news.activities;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.adapter.ResourceReservationAdapter;
import br.com.dalrevo.b2news.rest.model.Collection;
import br.com.dalrevo.b2news.rest.model.Resource;
import br.com.dalrevo.b2news.rest.model.ResourceReservation;
import br.com.dalrevo.b2news.util.DateUtils;
import br.com.dalrevo.b2news.util.ErrorManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One resource on the day of {@code timestamp}: its schedule, the reservations already made and a
 * form to book a start and finish time. The server refuses times outside the schedule (422) or over
 * another reservation (409).
 */
@EActivity(R.layout.activity_resource)
public class ResourceActivity extends BaseActivity {

    private static final String TAG = ResourceActivity.class.getSimpleName();

    @Extra
    int resourceId;

    @Extra
    long timestamp;

    @Bean
    ResourceReservationAdapter adapter;

    @ViewById(R.id.resource_name)
    TextView resourceName;

    @ViewById(R.id.resource_schedule)
    TextView resourceSchedule;

    @ViewById(R.id.reservations_list)
    ListView reservationsList;

    @ViewById(R.id.reservations_empty)
    TextView reservationsEmpty;

    @ViewById(R.id.start_time)
    EditText startTime;

    @ViewById(R.id.finish_time)
    EditText finishTime;

    /**
     * The chosen day as "yyyy-MM-dd"; only the date of the timestamp counts.
     */
    private String day;

    @AfterViews
    void initActivity() {
        // day must be set before loadReservations and parseTime, which both use it; only the date
        // part of the timestamp is kept.
        day = DateUtils.convertDateToString(new Date(timestamp), "yyyy-MM-dd");
        // An empty list is attached at once, so the ListView has an adapter before any answer;
        // later answers refill it through setList.
        adapter.setList(new ArrayList<ResourceReservation>());
        reservationsList.setAdapter(adapter);

        loadResource();
        loadReservations();
    }

    private void loadResource() {
        B2Application.getApi().getResourceService().getResource(resourceId).enqueue(new Callback<Resource>() {
            @Override
            public void onResponse(Call<Resource> call, Response<Resource> response) {
                // A success without a body is handled as an error too.
                if (!response.isSuccessful() || response.body() == null) {
                    handleErrorResponse(response);
                    return;
                }
                Resource resource = response.body();
                resourceName.setText(resource.getName());
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(resource.getName());
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timestamp);
                // Same 0 (Sunday) ... 6 (Saturday) numbering as ResourceListFragment.
                Resource.Schedule schedule = resource.getScheduleForDay(calendar.get(Calendar.DAY_OF_WEEK) - 1);
                // The same calendar gives the displayed date, so the schedule line and the weekday
                // lookup always refer to one day.
                String date = DateUtils.convertDateToString(calendar.getTime(), "dd/MM/yyyy");
                // If the resource has no schedule for that weekday, the text says so instead of
                // showing hours.
                resourceSchedule.setText(schedule != null
                        ? getString(R.string.resource_schedule_value, date, schedule.getStartTime(), schedule.getFinishTime())
                        : getString(R.string.resource_no_schedule, date));
            }

            @Override
            public void onFailure(Call<Resource> call, Throwable t) {
                ErrorManager.getInstance().show(ResourceActivity.this, TAG, t);
            }
        });
    }

    private void loadReservations() {
        B2Application.getApi().getResourceService().listReservations(resourceId, day).enqueue(new Callback<Collection<ResourceReservation>>() {
            @Override
            public void onResponse(Call<Collection<ResourceReservation>> call, Response<Collection<ResourceReservation>> response) {
                // A missing body or a null items list is handled as an error.
                if (response.isSuccessful() && response.body() != null && response.body().getItems() != null) {
                    adapter.setList(response.body().getItems());
                    // The empty text is attached only once data arrives, so it does not flash
                    // during the first load.
                    reservationsList.setEmptyView(reservationsEmpty);
                } else {
                    handleErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<Collection<ResourceReservation>> call, Throwable t) {
                ErrorManager.getInstance().show(ResourceActivity.this, TAG, t);
            }
        });
    }

    @Click(R.id.btn_book)
    void bookClicked() {
        // Both fields are parsed on the chosen day. For example, "09:00" and "10:30" pass. "10:30"
        // and "09:00", or two equal times, fail the after check below, and "25:00" fails parsing.
        Date start = parseTime(startTime.getText().toString());
        Date finish = parseTime(finishTime.getText().toString());
        // Because both times fall on the same day, a reservation cannot run past midnight; finish
        // must be later on that day.
        if (start == null || finish == null || !finish.after(start)) {
            ErrorManager.getInstance().show(this, TAG, getString(R.string.resource_invalid_time));
            return;
        }

        ResourceReservation reservation = new ResourceReservation();
        // Only the two times go in the body; the resource id is passed to book separately.
        reservation.setStartDatetime(start);
        reservation.setFinishDatetime(finish);
        B2Application.getApi().getResourceService().book(resourceId, reservation).enqueue(new Callback<ResourceReservation>() {
            @Override
            public void onResponse(Call<ResourceReservation> call, Response<ResourceReservation> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(ResourceActivity.this, R.string.resource_booked, Toast.LENGTH_LONG).show();
                    // Clearing the fields and reloading the list makes the new reservation appear
                    // with the others.
                    startTime.setText("");
                    finishTime.setText("");
                    loadReservations();
                } else if (response.code() == 409) {
                    ErrorManager.getInstance().show(ResourceActivity.this, TAG, getString(R.string.resource_booking_overlaps));
                } else if (response.code() == 422) {
                    ErrorManager.getInstance().show(ResourceActivity.this, TAG, getString(R.string.resource_booking_outside_schedule));
                } else {
                    handleErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResourceReservation> call, Throwable t) {
                ErrorManager.getInstance().show(ResourceActivity.this, TAG, t);
            }
        });
    }

    /**
     * "HH:mm" on the chosen day, or null when the text is not a valid time.
     */
    private Date parseTime(String text) {
        // Day and time are parsed together in the device's default time zone, so the Date carries
        // the chosen day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // Strict parsing rejects values such as "25:00" or "10:75" instead of rolling them into
        // the next day or hour.
        format.setLenient(false);
        try {
            return format.parse(day + " " + text.trim());
        } catch (ParseException e) {
            // Text that does not parse, including an empty field, gives null, which bookClicked
            // reports as an invalid time.
            return null;
        }
    }

    private void handleErrorResponse(Response<?> response) {
        // Only 401 goes to the logout check here; a 403 is shown by the error display like other
        // failures.
        if (response.code() == 401) {
            B2Application.getSessionHandler().logoutIfNeeded(this);
        } else {
            ErrorManager.getInstance().show(this, TAG, response);
        }
    }
}
