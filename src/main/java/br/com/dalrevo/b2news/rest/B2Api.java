/*
 * Builds one Retrofit client for a base URL and hands out service proxies created from it. Every
 * request goes through an OkHttp interceptor that asks the SessionHandler for the token at send
 * time, so a new or cleared token applies to the next call without rebuilding anything. JSON is
 * converted by a shared Gson, and callbacks are posted to the main looper. Each service getter
 * creates its proxy on the first call and returns that same instance afterwards. getFileUrl builds
 * file addresses from the same base.
 */
package br.com.dalrevo.b2news.rest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.dalrevo.b2news.application.SessionHandler;
import br.com.dalrevo.b2news.rest.service.AuthService;
import br.com.dalrevo.b2news.rest.service.CompanyService;
import br.com.dalrevo.b2news.rest.service.EventService;
import br.com.dalrevo.b2news.rest.service.MessageService;
import br.com.dalrevo.b2news.rest.service.NewsService;
import br.com.dalrevo.b2news.rest.service.NotificationService;
import br.com.dalrevo.b2news.rest.service.PostService;
import br.com.dalrevo.b2news.rest.service.ResourceService;
import br.com.dalrevo.b2news.rest.service.TermsService;
import br.com.dalrevo.b2news.rest.service.UsersService;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * REST client facade: one Retrofit instance whose requests carry the session's access token.
 */
public class B2Api {

    private static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    /**
     * Always ends in '/'; for example, a base of "host/app" is stored as "host/app/".
     */
    private final String baseUrl;
    /**
     * The one Retrofit instance behind every service proxy, so all share the client, converter and
     * callback executor.
     */
    private final Retrofit retrofit;

    /**
     * Each service field is null until its getter first runs, then holds the proxy returned for
     * every later call.
     */
    private NewsService newsService;
    private AuthService authService;
    private CompanyService companyService;
    private UsersService usersService;
    private NotificationService notificationService;
    private ResourceService resourceService;
    private TermsService termsService;
    private PostService postService;
    private EventService eventService;
    private MessageService messageService;

    public B2Api(String baseUrl, final SessionHandler sessionHandler) {
        // Relative service paths and getBaseUrl() + "api/..." both need the trailing slash.
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read for each request. When it is null, the request goes out unchanged
                        // with no Authorization header.
                        String token = sessionHandler.getAccessToken();
                        if (token != null) {
                            // Request.Builder.header replaces any Authorization value already on
                            // the request instead of adding a second one.
                            request = request.newBuilder()
                                    .header("Authorization", "Bearer " + token)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();

        // Handler.post matches Executor's single method, so mainHandler::post runs each callback
        // on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(this.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                // Callbacks run on the main thread, as the screens that receive them expect.
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static Gson getGson() {
        return GSON;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Example: with a base of "host/", id 42 gives "host/api/file/42".
     */
    public String getFileUrl(int id) {
        return getBaseUrl() + "api/file/" + id;
    }

    /**
     * Returns Picasso.with for the given context; it is used to load the URLs from getFileUrl.
     */
    public Picasso picasso(Context context) {
        return Picasso.with(context);
    }

    /**
     * Same lazy pattern as every getter below: create with retrofit.create on the first call, then
     * reuse the cached proxy.
     */
    public NewsService getNewsService() {
        if (newsService == null) {
            newsService = retrofit.create(NewsService.class);
        }
        return newsService;
    }

    public AuthService getAuthService() {
        if (authService == null) {
            authService = retrofit.create(AuthService.class);
        }
        return authService;
    }

    public CompanyService getCompanyService() {
        if (companyService == null) {
            companyService = retrofit.create(CompanyService.class);
        }
        return companyService;
    }

    public UsersService getUsersService() {
        if (usersService == null) {
            usersService = retrofit.create(UsersService.class);
        }
        return usersService;
    }

    public NotificationService getNotificationService() {
        if (notificationService == null) {
            notificationService = retrofit.create(NotificationService.class);
        }
        return notificationService;
    }

    public ResourceService getResourceService() {
        if (resourceService == null) {
            resourceService = retrofit.create(ResourceService.class);
        }
        return resourceService;
    }

    public TermsService getTermsService() {
        if (termsService == null) {
            termsService = retrofit.create(TermsService.class);
        }
        return termsService;
    }

    public PostService getPostService() {
        if (postService == null) {
            postService = retrofit.create(PostService.class);
        }
        return postService;
    }

    public EventService getEventService() {
        if (eventService == null) {
            eventService = retrofit.create(EventService.class);
        }
        return eventService;
    }

    public MessageService getMessageService() {
        if (messageService == null) {
            messageService = retrofit.create(MessageService.class);
        }
        return messageService;
    }
}
