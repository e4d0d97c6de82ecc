/*
 * Gson target for the event list. The outer object holds EventsBean, which holds the list of
 * Events; each event has an id, name, description, and start and end dates read into
 * java.util.Date.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

/**
 * The event list response: {"_embedded": {"events": [...]}}.
 */
public class Event {

    @Expose
    private EventsBean _embedded;

    public EventsBean get_embedded() {
        return _embedded;
    }

    public static class EventsBean {

        /**
         * Null if the response omits the key, so a caller must check before iterating.
         */
        @Expose
        private List<Events> events;

        public List<Events> getEvents() {
            return events;
        }

        /**
         * One event; the list and the detail endpoint both send this shape.
         */
        public static class Events {

            @Expose
            private int id;

            @Expose
            private String name;

            @Expose
            private String description;

            /**
             * How the date text is parsed depends on the Gson date format the caller configures.
             */
            @Expose
            private Date startDate;

            @Expose
            private Date endDate;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public Date getStartDate() {
                return startDate;
            }

            public Date getEndDate() {
                return endDate;
            }
        }
    }
}
