/*
 * Loads one event by the event_id extra and fills in its name, start and end dates and description
 * once the asynchronous answer arrives. Until then the three text views keep whatever the layout
 * gives them. A 401 or 403 answer goes to the session handler's logout check, and other errors and
 * network failures go to the shared error display. The options menu is the base class badge,
 * showing the unread count the caller passed in.
 */
package br.com.dalrevo.b2news.activities;

import android.view.Menu;
import android.widget.TextView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.Event;
import br.com.dalrevo.b2news.util.DateUtils;
import br.com.dalrevo.b2news.util.ErrorManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one event, loaded by id. The unread badge returns to MainActivity with
 * load_notifications, which opens the notification list.
 */
@EActivity(R.layout.activity_event)
public class EventActivity extends BaseActivity {

    private static final String TAG = EventActivity.class.getSimpleName();

    @Extra("event_id")
    int eventId;

    @Extra("unread_count")
    int unreadCount;

    @ViewById(R.id.event_name)
    TextView eventName;

    @ViewById(R.id.event_dates)
    TextView eventDates;

    @ViewById(R.id.event_description)
    TextView eventDescription;

    @AfterViews
    protected void loadEvent() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.action_events);
        }

        // Retrofit delivers onResponse and onFailure on the main thread, so the callback can set
        // the views directly.
        B2Application.getApi().getEventService().getEvent(eventId).enqueue(new Callback<Event.EventsBean.Events>() {
            @Override
            public void onResponse(Call<Event.EventsBean.Events> call, Response<Event.EventsBean.Events> response) {
                if (response.isSuccessful()) {
                    Event.EventsBean.Events event = response.body();
                    eventName.setText(event.getName());
                    // Both dates use the same day-and-time pattern and fill the two placeholders
                    // of event_dates, start first.
                    eventDates.setText(getString(R.string.event_dates,
                            DateUtils.convertDateToString(event.getStartDate(), "dd/MM/yyyy HH:mm"),
                            DateUtils.convertDateToString(event.getEndDate(), "dd/MM/yyyy HH:mm")));
                    eventDescription.setText(event.getDescription());
                } else if (response.code() == 401 || response.code() == 403) {
                    // Auth errors go to logoutIfNeeded instead of the error display.
                    B2Application.getSessionHandler().logoutIfNeeded(EventActivity.this);
                } else {
                    ErrorManager.getInstance().show(EventActivity.this, TAG, response);
                }
            }

            @Override
            public void onFailure(Call<Event.EventsBean.Events> call, Throwable t) {
                ErrorManager.getInstance().show(EventActivity.this, TAG, t);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The badge shows the count received as an extra; it is not refreshed while this screen is
        // open.
        addUnreadBadge(menu, unreadCount);
        return true;
    }
}
