/*
 * Gson target for the notification list. The outer object holds NotificationBean, which holds the
 * Notifications list; each item may carry a Description naming what it points to. readDate is the
 * only field with a setter, and changing it affects that object alone. The ids in Description are
 * strings, so a caller must parse them before using them as numbers.
 */
package br.com.dalrevo.b2news.rest.model;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

/**
 * The notification list response: {"_embedded": {"notifications": [...]}}.
 */
public class Notification {

    @Expose
    private NotificationBean _embedded;

    public NotificationBean get_embedded() {
        return _embedded;
    }

    public static class NotificationBean {

        /**
         * Null if the response omits the key.
         */
        @Expose
        private List<Notifications> notifications;

        public List<Notifications> getNotifications() {
            return notifications;
        }

        /**
         * One notification as the current user sees it; readDate is null while unread.
         */
        public static class Notifications {

            /**
             * Id of this user's copy of the notification, the one that holds the read date.
             */
            @Expose
            private int notificationuserId;

            @Expose
            private String title;

            @Expose
            private String text;

            @Expose
            private Date createdAt;

            @Expose
            private Date readDate;

            /**
             * May be null if omitted, so check it before reading an id.
             */
            @Expose
            private Description description;

            public int getNotificationuserId() {
                return notificationuserId;
            }

            public String getTitle() {
                return title;
            }

            public String getText() {
                return text;
            }

            public Date getCreatedAt() {
                return createdAt;
            }

            public Date getReadDate() {
                return readDate;
            }

            /**
             * Changes only this in-memory object; this call sends nothing.
             */
            public void setReadDate(Date readDate) {
                this.readDate = readDate;
            }

            public Description getDescription() {
                return description;
            }

            /**
             * What the notification points to: one id is set, as a string of digits.
             */
            public static class Description {

                /**
                 * A digit string such as "42": Integer.parseInt turns it into 42, and throws
                 * NumberFormatException on anything else, including null.
                 */
                @Expose
                private String newsId;

                @Expose
                private String eventId;

                @Expose
                private String messageId;

                /**
                 * Ids that are not sent stay null, so test each one for null before parsing it.
                 */
                @Expose
                private String postId;

                public String getNewsId() {
                    return newsId;
                }

                public String getEventId() {
                    return eventId;
                }

                public String getMessageId() {
                    return messageId;
                }

                public String getPostId() {
                    return postId;
                }
            }
        }
    }
}
