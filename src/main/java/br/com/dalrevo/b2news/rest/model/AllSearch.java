/*
 * Gson target for one all-search result. It groups the matches into six typed lists that reuse the
 * item types of the other list responses: news, notifications, users, forum posts, messages and
 * events.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * What a search found, one list per kind. A kind with no match is an empty list.
 */
public class AllSearch {

    @Expose
    private List<News> news;

    /**
     * Items are the inner Notifications type, not the Notification wrapper of the list response.
     */
    @Expose
    private List<Notification.NotificationBean.Notifications> notification;

    @Expose
    private List<User> users;

    @Expose
    private List<Post.PostBean.Posts> formPost;

    @Expose
    private List<MessageList> message;

    @Expose
    private List<Event.EventsBean.Events> event;

    public List<News> getNews() {
        return news;
    }

    public List<Notification.NotificationBean.Notifications> getNotification() {
        return notification;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<Post.PostBean.Posts> getFormPost() {
        return formPost;
    }

    public List<MessageList> getMessage() {
        return message;
    }

    public List<Event.EventsBean.Events> getEvent() {
        return event;
    }
}
