package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A bookable resource with at most one schedule per day of week (0 = Sunday ... 6 = Saturday).
 */
public class Resource {

    @Expose
    private int id;

    @Expose
    private String name;

    @Expose
    private List<Schedule> schedules;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when the resource cannot be booked on that day.
     */
    public Schedule getScheduleForDay(int dayOfWeek) {
        if (schedules != null) {
            for (Schedule schedule : schedules) {
                if (schedule.getDayOfWeek() == dayOfWeek) {
                    return schedule;
                }
            }
        }
        return null;
    }

    /**
     * Opening hours of one day, as "HH:mm" strings.
     */
    public static class Schedule {

        @Expose
        private int dayOfWeek;

        @Expose
        private String startTime;

        @Expose
        private String finishTime;

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getFinishTime() {
            return finishTime;
        }
    }
}
