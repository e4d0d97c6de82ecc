/*
 * Serves both as the body posted when booking and as each entry read back from reservation lists.
 * The setters let a caller fill start and finish before posting, and the getters read the server's
 * answer.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * One booking of a resource, from its start to its finish.
 */
public class ResourceReservation {

    @Expose
    private Date startDatetime;

    @Expose
    private Date finishDatetime;

    public Date getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }

    public Date getFinishDatetime() {
        return finishDatetime;
    }

    public void setFinishDatetime(Date finishDatetime) {
        this.finishDatetime = finishDatetime;
    }
}
