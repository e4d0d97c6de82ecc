/*
 * Declares the single Retrofit call that fetches a company's configuration, with the numeric
 * company id placed in the path.
 */
package br.com.dalrevo.b2news.rest.service;

import br.com.dalrevo.b2news.rest.model.CompanyConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface CompanyService {
    @GET("api/company/{companyId}")
    Call<CompanyConfig> getCompanyConfig(@Path("companyId") int companyId);
}
