package br.com.dalrevo.b2news.application;

import br.com.dalrevo.b2news.rest.model.CompanyConfig;

/**
 * Process-wide holder of the company configuration; it is null until a screen sets one.
 */
public class AppContext {

    private static AppContext instance;

    private CompanyConfig companyConfig;

    private AppContext() {
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public CompanyConfig getCompanyConfig() {
        return companyConfig;
    }

    public void setCompanyConfig(CompanyConfig companyConfig) {
        this.companyConfig = companyConfig;
    }
}
