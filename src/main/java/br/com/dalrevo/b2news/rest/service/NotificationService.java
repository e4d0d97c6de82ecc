package br.com.dalrevo.b2news.rest.service;

import br.com.dalrevo.b2news.rest.model.Notification;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NotificationService {

    @GET("api/notifications")
    Call<Notification> listNotifications();

    /**
     * Marks the current user's notification read; the answer carries its read date.
     */
    @POST("api/notifications/{notificationuserId}/read")
    Call<Notification.NotificationBean.Notifications> readNotification(@Path("notificationuserId") int notificationuserId);
}
