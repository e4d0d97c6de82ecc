/*
 * Declares the Retrofit calls for news content: plain, paged and category-filtered news lists, two
 * search endpoints, single news items, categories, company splash data and image, file downloads,
 * and liking. The unpaged overloads send no page parameter and leave the page choice to the
 * server. The paged ones always send it, since an int cannot be left out.
 */
package br.com.dalrevo.b2news.rest.service;

import br.com.dalrevo.b2news.rest.model.AllSearchParentModel;
import br.com.dalrevo.b2news.rest.model.Category;
import br.com.dalrevo.b2news.rest.model.Collection;
import br.com.dalrevo.b2news.rest.model.Like;
import br.com.dalrevo.b2news.rest.model.News;
import br.com.dalrevo.b2news.rest.model.NewsListParentModel;
import br.com.dalrevo.b2news.rest.model.Splash;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface NewsService {
    @GET("api/news")
    Call<NewsListParentModel> listNews();
    @GET("api/news")
    Call<NewsListParentModel> listNews(@Query("page")int page);
    /**
     * searchNewsN queries the all-search endpoint and returns an AllSearchParentModel, whereas
     * searchNews sends the same search parameter to the plain news list.
     */
    @GET("api/all-search")
    Call<AllSearchParentModel> searchNewsN(@Query("search") String searchTerm);
    @GET("api/news")
    Call<NewsListParentModel> listNewsByCategory(@Query("category_id") int categoryId);
    @GET("api/news")
    Call<NewsListParentModel> listNewsByCategory(@Query("category_id") int categoryId, @Query("page") int page);
    @GET("api/news")
    Call<Collection<News>> searchNews(@Query("search") String searchTerm);
    @GET("api/news/{newsId}")
    Call<News> getNews(@Path("newsId") int newsId);
    @GET("api/categories")
    Call<Collection<Category>> listCategories();
    @GET("api/company/{companyId}/splash")
    Call<Splash> getSplash(@Path("companyId") int companyId);
    @GET("api/company/{companyId}/splash_image")
    Call<ResponseBody> getSplashImage(@Path("companyId") int companyId);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * Liking and unliking share one path and differ only by HTTP method; only the like call
     * returns a body.
     */
    @POST("api/news/{newsId}/like")
    Call<Like> like(@Path("newsId") int id);

    @DELETE("api/news/{newsId}/like")
    Call<Void> unlike(@Path("newsId") int id);
}
