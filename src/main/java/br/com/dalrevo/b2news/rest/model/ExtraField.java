/*
 * One optional profile field: a label and a value, with enabled saying whether it is switched on.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class ExtraField {

    @Expose
    private boolean enabled;

    @Expose
    private String label;

    @Expose
    private String value;

    public boolean isEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
