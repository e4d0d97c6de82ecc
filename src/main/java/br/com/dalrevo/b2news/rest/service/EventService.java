/*
 * Retrofit endpoints for events: the list parses into Event, and one event by id into its inner
 * Events type.
 */
package br.com.dalrevo.b2news.rest.service;

import br.com.dalrevo.b2news.rest.model.Event;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface EventService {

    @GET("api/events")
    Call<Event> listEvents();

    @GET("api/events/{eventId}")
    Call<Event.EventsBean.Events> getEvent(@Path("eventId") int eventId);
}
