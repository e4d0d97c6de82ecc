/*
 * Models the forum post list as nested wrappers that mirror the JSON, so a caller reaches each
 * entry through get_embedded().getPosts(). The inner Posts type also stands alone as the answer
 * for a single post, as PostService's getPost shows. Every getter returns the field as parsed, so
 * a wrapper or list whose key is absent comes back null.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

/**
 * A forum category's posts: {"_embedded": {"posts": [...]}}.
 */
public class Post {

    @Expose
    private PostBean _embedded;

    public PostBean get_embedded() {
        return _embedded;
    }

    public static class PostBean {

        @Expose
        private List<Posts> posts;

        public List<Posts> getPosts() {
            return posts;
        }

        /**
         * One post; files are filled in the post's detail. Counters come as text.
         */
        public static class Posts {

            /**
             * The post id is text, unlike createdById, so a caller needing a number must parse it
             * and handle a parse failure.
             */
            @Expose
            private String id;

            @Expose
            private String topic;

            @Expose
            private String content;

            @Expose
            private String createdBy;

            /**
             * Numeric, unlike the text id above; when the key is absent it stays 0.
             */
            @Expose
            private int createdById;

            @Expose
            private Date createdAt;

            @Expose
            private String userPhoto;

            @Expose
            private String views;

            @Expose
            private String replies;

            @Expose
            private String lastReplyBy;

            @Expose
            private Date lastReplyAt;

            /**
             * Can be null when read from the list, so test it before iterating.
             */
            @Expose
            private List<ForumPostFile> files;

            public String getId() {
                return id;
            }

            public String getTopic() {
                return topic;
            }

            public String getContent() {
                return content;
            }

            public String getCreatedBy() {
                return createdBy;
            }

            public int getCreatedById() {
                return createdById;
            }

            public Date getCreatedAt() {
                return createdAt;
            }

            public String getUserPhoto() {
                return userPhoto;
            }

            public String getViews() {
                return views;
            }

            public String getReplies() {
                return replies;
            }

            public String getLastReplyBy() {
                return lastReplyBy;
            }

            public Date getLastReplyAt() {
                return lastReplyAt;
            }

            public List<ForumPostFile> getFiles() {
                return files;
            }
        }
    }
}
