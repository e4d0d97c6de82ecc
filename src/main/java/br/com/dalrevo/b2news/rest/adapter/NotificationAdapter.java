/*
 * A list adapter for notifications, built as an AndroidAnnotations bean whose rows come from
 * setList. Callers must call notifyDataSetChanged themselves, because setList does not. getView
 * reuses rows through a ViewHolder stored as the view's tag, shows the unread label when the read
 * date is null and, when the company config has an appearance, colors the row from its read or
 * unread colors. The static openTarget starts the activity a notification points to and is shared
 * with the list screen.
 */
package br.com.dalrevo.b2news.rest.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.EventActivity_;
import br.com.dalrevo.b2news.activities.ForumPostViewerActivity_;
import br.com.dalrevo.b2news.activities.MessageViewerActivity_;
import br.com.dalrevo.b2news.activities.NewsActivity_;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.Notification;
import br.com.dalrevo.b2news.util.DateUtils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.List;

/**
 * List of the user's notifications; unread ones show the unread label and the unread colors of
 * the company appearance.
 */
@EBean
public class NotificationAdapter extends BaseAdapter {

    private static final String TAG = NotificationAdapter.class.getSimpleName();

    /**
     * Injected by AndroidAnnotations with the context the bean was created from; used for
     * inflating rows when init was not called.
     */
    @RootContext
    Context context;

    /**
     * Set by init and preferred over context for inflating rows.
     */
    private Activity mActivity;

    /**
     * Null until setList; getCount then returns 0.
     */
    private List<Notification.NotificationBean.Notifications> mList;

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void setList(List<Notification.NotificationBean.Notifications> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it, since the ListView adds it itself.
            v = LayoutInflater.from(mActivity != null ? mActivity : context).inflate(R.layout.row_notification, parent, false);
            holder = new ViewHolder();
            holder.main = (LinearLayout) v.findViewById(R.id.notification_row_main);
            holder.title = (TextView) v.findViewById(R.id.notification_title);
            holder.text = (TextView) v.findViewById(R.id.notification_text);
            holder.date = (TextView) v.findViewById(R.id.notification_date);
            holder.unread = (TextView) v.findViewById(R.id.notification_unread);
            // The holder is stored on the row so a recycled view reuses its looked-up children.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        Notification.NotificationBean.Notifications row = mList.get(position);
        // A row is unread exactly when it has no read date; setting a read date switches it to the
        // read look on the next redraw.
        boolean unread = row.getReadDate() == null;

        holder.title.setText(row.getTitle());
        holder.text.setText(row.getText());
        // Creation time is shown as day/month/year hours:minutes.
        holder.date.setText(DateUtils.formatDateWithPattern(row.getCreatedAt(), "dd/MM/yyyy HH:mm"));
        holder.unread.setVisibility(unread ? View.VISIBLE : View.GONE);

        // Both states set every color, so a recycled row never keeps the other state's colors.
        Appearance appearance = AppContext.getInstance().getCompanyConfig() != null
                ? AppContext.getInstance().getCompanyConfig().getAppearance() : null;
        // Without a company config or appearance, the row's colors are not changed.
        if (appearance != null) {
            // Each color string goes through Color.parseColor, which throws
            // IllegalArgumentException if it cannot parse it.
            int bg = Color.parseColor(unread ? appearance.getColorNotificationUnreadBg() : appearance.getColorNotificationReadBg());
            int text = Color.parseColor(unread ? appearance.getColorNotificationUnreadText() : appearance.getColorNotificationReadText());
            holder.main.setBackgroundColor(bg);
            holder.title.setTextColor(text);
            holder.text.setTextColor(text);
            holder.date.setTextColor(text);
        }
        return v;
    }

    private static class ViewHolder {
        LinearLayout main;
        TextView title;
        TextView text;
        TextView date;
        TextView unread;
    }

    /**
     * Opens the first target named by the notification's description, in the order news, event,
     * message, post. Integer.parseInt throws NumberFormatException on a non-numeric id.
     */
    public static void openTarget(Context context, Notification.NotificationBean.Notifications notification) {
        // The description must be non-null. Only the first id present is used: a description with
        // event id "7" and message id "3" opens event 7 only. If none of the four ids is set,
        // nothing opens.
        if (notification.getDescription().getNewsId() != null) {
            NewsActivity_.intent(context)
                    .extra("news_id", Integer.parseInt(notification.getDescription().getNewsId())).start();
        } else if (notification.getDescription().getEventId() != null) {
            EventActivity_.intent(context)
                    .extra("event_id", Integer.parseInt(notification.getDescription().getEventId())).start();
        } else if (notification.getDescription().getMessageId() != null) {
            // The viewer takes its id under "messageId", unlike the snake_case keys used for the
            // other targets.
            MessageViewerActivity_.intent(context)
                    .extra("messageId", Integer.parseInt(notification.getDescription().getMessageId())).start();
        } else if (notification.getDescription().getPostId() != null) {
            ForumPostViewerActivity_.intent(context)
                    .extra("post_id", Integer.parseInt(notification.getDescription().getPostId())).start();
        }
    }
}
