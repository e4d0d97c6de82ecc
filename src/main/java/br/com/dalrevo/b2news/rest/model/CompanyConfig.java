/*
 * Carries a company's configuration as returned by the company endpoint: password recovery
 * settings, SMS login switches and text, an id and appearance data. Every field is read-only
 * except appearance, which also has a setter.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

public class CompanyConfig {
    /**
     * The snake_case field names are kept as written so that, under Gson's default naming, they
     * match the response keys directly.
     */
    @Expose
    private String password_recovery_type;

    @Expose
    private String password_recovery_warning;

    @Expose
    private String sms_login_code_text;

    @Expose
    private boolean password_change_enabled;

    @Expose
    private boolean sms_login_enabled;

    /**
     * Gson builds this class through its implicit no-argument constructor, so id stays 0 and
     * appearance stays null when the response leaves them out.
     */
    @Expose
    private int id = 0;

    public static String PASSWORD_RECOVERY_DISABLED = "";
    public static String PASSWORD_RECOVERY_EMAIL = "email";
    public static String PASSWORD_RECOVERY_WARNING = "aviso";

    public String getPasswordRecoveryType() {
        return password_recovery_type;
    }

    public int getId() {
        return id;
    }

    public String getPasswordRecoveryWarning() {
        return password_recovery_warning;
    }

    public String getSmsLoginCodeText() {
        return sms_login_code_text;
    }

    public boolean isPasswordChangeEnabled() {
        return password_change_enabled;
    }

    public boolean isSmsLoginEnabled() {
        return sms_login_enabled;
    }

    @Expose
    private Appearance appearance = null;

    public Appearance getAppearance() {
        return appearance;
    }

    public void setAppearance(Appearance appearance) {
        this.appearance = appearance;
    }
}
