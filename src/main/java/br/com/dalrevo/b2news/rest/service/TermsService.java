package br.com.dalrevo.b2news.rest.service;

import retrofit2.Call;
import retrofit2.http.POST;

public interface TermsService {

    /**
     * Records that the session's user accepted the current terms. The server answers "{}".
     */
    @POST("api/terms/accept")
    Call<Void> accept();
}
