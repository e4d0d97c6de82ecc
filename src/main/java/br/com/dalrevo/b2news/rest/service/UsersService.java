/*
 * Directory endpoints: the list of locales, a user search by text, and one user's contact detail
 * by id.
 */
package br.com.dalrevo.b2news.rest.service;

import br.com.dalrevo.b2news.rest.model.Collection;
import br.com.dalrevo.b2news.rest.model.ContactDetail;
import br.com.dalrevo.b2news.rest.model.UserLocale;
import br.com.dalrevo.b2news.rest.response.UsersResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UsersService {

    @GET("api/locales")
    Call<Collection<UserLocale>> listLocales();

    /**
     * An empty search lists every user of the company.
     */
    @GET("api/users")
    Call<UsersResponse> getUsers(@Query("search") String search);

    /**
     * The id is a String here, while the other services take int ids, so it goes into the path
     * exactly as given.
     */
    @GET("api/users/{userId}")
    Call<ContactDetail> getUserDetails(@Path("userId") String id);
}
