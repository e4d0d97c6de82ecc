/*
 * Resource booking endpoints: list resources, fetch one, list one day's reservations, book, and
 * list the caller's own bookings. The resource list comes in ResourseParentModel's nested wrapper,
 * while reservations use the generic Collection; ResourceReservation is both the body sent and the
 * answer parsed when booking.
 */
package br.com.dalrevo.b2news.rest.service;

import br.com.dalrevo.b2news.rest.model.Collection;
import br.com.dalrevo.b2news.rest.model.Resource;
import br.com.dalrevo.b2news.rest.model.ResourceReservation;
import br.com.dalrevo.b2news.rest.model.ResourseParentModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ResourceService {

    @GET("api/resources")
    Call<ResourseParentModel> listResources();

    @GET("api/resources/{resourceId}")
    Call<Resource> getResource(@Path("resourceId") int resourceId);

    /**
     * date is "yyyy-MM-dd".
     */
    @GET("api/resources/{resourceId}/reservations")
    Call<Collection<ResourceReservation>> listReservations(@Path("resourceId") int resourceId, @Query("date") String date);

    /**
     * The server answers 422 outside the day's schedule and 409 over another reservation.
     */
    @POST("api/resources/{resourceId}/reservations")
    Call<ResourceReservation> book(@Path("resourceId") int resourceId, @Body ResourceReservation reservation);

    /**
     * Takes no id: the path's "me" stands for the caller, so the result depends on the session the
     * client sends.
     */
    @GET("api/user/me/reservations")
    Call<Collection<ResourceReservation>> listMyReservations();
}
