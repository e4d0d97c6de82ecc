/*
 * Retrofit interface whose methods each return a Call that does nothing until it is executed or
 * enqueued. Lists arrive in the generic Collection wrapper, while fetching one message and sending
 * a new one both parse a MessageDetail.
 */
package br.com.dalrevo.b2news.rest.service;

import br.com.dalrevo.b2news.rest.model.Collection;
import br.com.dalrevo.b2news.rest.model.MessageCategory;
import br.com.dalrevo.b2news.rest.model.MessageDetail;
import br.com.dalrevo.b2news.rest.model.MessageList;
import br.com.dalrevo.b2news.rest.model.MessageReply;
import br.com.dalrevo.b2news.rest.model.MessageRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The member's messages and suggestions; a suggestion is a message sent without category.
 */
public interface MessageService {

    @GET("api/message-categories")
    Call<Collection<MessageCategory>> listCategories();

    @POST("api/messages")
    Call<MessageDetail> sendMessage(@Body MessageRequest message);

    @GET("api/messages")
    Call<Collection<MessageList>> listMessages();

    @GET("api/messages/{messageId}")
    Call<MessageDetail> getMessage(@Path("messageId") int messageId);

    /**
     * The same MessageReply type is the body sent and the reply parsed from the answer.
     */
    @POST("api/messages/{messageId}/replies")
    Call<MessageReply> reply(@Path("messageId") int messageId, @Body MessageReply reply);
}
