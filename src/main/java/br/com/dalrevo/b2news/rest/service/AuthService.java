/*
 * Declares the Retrofit calls for authentication and the current user's account: login, token
 * refresh, SMS and SAML login, pre-login, password reset and change, profile data and pictures,
 * device registration and the navigation menu. Each method returns an unexecuted Call that the
 * caller runs, and fixed relative paths resolve against the Retrofit instance's base URL. login
 * and refresh post to the same oauth path and differ only in their request body.
 */
package br.com.dalrevo.b2news.rest.service;

import br.com.dalrevo.b2news.rest.model.AuthLoginRequest;
import br.com.dalrevo.b2news.rest.model.AuthRefreshRequest;
import br.com.dalrevo.b2news.rest.model.AuthResponse;
import br.com.dalrevo.b2news.rest.model.AuthSmsLoginRequest;
import br.com.dalrevo.b2news.rest.model.Device;
import br.com.dalrevo.b2news.rest.model.NavigationData;
import br.com.dalrevo.b2news.rest.model.Password;
import br.com.dalrevo.b2news.rest.model.PasswordResetRequest;
import br.com.dalrevo.b2news.rest.model.PersonalData;
import br.com.dalrevo.b2news.rest.model.PictureUploadResponse;
import br.com.dalrevo.b2news.rest.model.PreLoginRequest;
import br.com.dalrevo.b2news.rest.model.PreLoginResponse;
import br.com.dalrevo.b2news.rest.model.User;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface AuthService {

    /**
     * Both picture uploads are multipart with a single part built by the caller, including its
     * form name and content type.
     */
    @Multipart
    @POST("api/user/me/picture")
    Call<PictureUploadResponse> uploadUserPicture(
            @Part MultipartBody.Part file);

    @Multipart
    @POST("api/user/me/background")
    Call<PictureUploadResponse> uploadUserBackground(
            @Part MultipartBody.Part file);

    @PATCH("api/user/me/password")
    Call<Void> changePassword(@Body Password password);

    @PATCH("api/user/me")
    Call<User> savePersonalData(@Body PersonalData personalData);

    @GET("api/user/me")
    Call<User> getUserInfo();

    /**
     * Retrofit substitutes the identifier into the path and URL-encodes it.
     */
    @DELETE("api/device/{identifier}")
    Call<Void> deleteDevice(@Path("identifier") String identifier);

    @POST("api/device")
    Call<Device> registerDevice(@Body Device device);

    @GET
    Call<AuthResponse> samlLogin(@Url String url);

    @POST("api/pre-login")
    Call<PreLoginResponse> preLogin(@Body PreLoginRequest preLoginRequest);

    @POST("api/sms-login")
    Call<AuthResponse> smsLogin(@Body AuthSmsLoginRequest smsLoginRequest);

    @POST("oauth")
    Call<AuthResponse> refresh(@Body AuthRefreshRequest refreshRequest);

    @POST("oauth")
    Call<AuthResponse> login(@Body AuthLoginRequest loginRequest);

    @GET("api/user/me/menu")
    Call<NavigationData> getMenu();

    /**
     * The reset request type is also the response type, so the reply is parsed into the same shape
     * that was sent.
     */
    @POST("api/password-reset")
    Call<PasswordResetRequest> resetPassword(@Body PasswordResetRequest passwordResetRequest);
}
