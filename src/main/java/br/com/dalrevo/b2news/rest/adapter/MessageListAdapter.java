/*
 * Shows the message list, one row per message with its subject and creation time, colored by
 * whether the admin changed it. Rows are recycled through a ViewHolder kept in the view tag. Each
 * bind repaints the background, text, icon tint and divider line, because a recycled row may carry
 * another message's colors. Colors come from the company appearance. init only stores the
 * activity, and the inflater is taken lazily from the injected root context.
 */
package br.com.dalrevo.b2news.rest.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.MessageList;
import br.com.dalrevo.b2news.util.DateUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.List;

@EBean
public class MessageListAdapter extends BaseAdapter {

    private static final String TAG = MessageListAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private Activity mActivity;

    private List<MessageList> mList;

    @App
    B2Application application;

    @RootContext
    Context context;

    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : -1;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        if (mInflater == null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ViewHolder holder;

        // Only a newly inflated row does the findViewById lookups and sets the tag. A recycled row
        // takes its holder from that tag.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.row_message_list, null);
            holder.message_row_linearlayout_main = (LinearLayout) v.findViewById(R.id.message_row_linearlayout_main);
            holder.message_row_imageview_image = (ImageView)v.findViewById(R.id.message_row_imageview_image);
            holder.subject_text = (TextView)v.findViewById(R.id.subject_text);
            holder.message_created_at = (TextView)v.findViewById(R.id.message_created_at);
            holder.message_row_line = (LinearLayout) v.findViewById(R.id.message_row_line);
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }

        MessageList row = mList.get(position);

        // Read on every bind; without one the row keeps the layout's colors. Color.parseColor
        // throws on any malformed color string.
        Appearance appearance = AppContext.getInstance().getCompanyConfig().getAppearance();

        // Shows day/month/year with hours, minutes and seconds.
        String strDate = DateUtils.formatDateWithPattern(row.getCreatedAt(), "dd/MM/yyyy HH:mm:ss");

        holder.subject_text.setText(row.getSubject());
        holder.message_created_at.setText(strDate);
        if (appearance == null) return v;

        // A changedAdmin value of exactly "1" selects the unread palette; any other value,
        // including "0" or an empty string, selects the read one. Both branches set all five
        // properties, so a recycled row never keeps a color from its previous message.
        if (row.getChangedAdmin().contentEquals("1")) {
            holder.message_row_linearlayout_main.setBackgroundColor(Color.parseColor(appearance.getColorNotificationUnreadBg()));
            holder.subject_text.setTextColor(Color.parseColor(appearance.getColorNotificationUnreadText()));
            holder.message_created_at.setTextColor(Color.parseColor(appearance.getColorNotificationUnreadText()));
            holder.message_row_imageview_image.setColorFilter(Color.parseColor(appearance.getColorNotificationUnreadIcon()));
            // The divider line takes the text color rather than a color of its own.
            holder.message_row_line.setBackgroundColor(Color.parseColor(appearance.getColorNotificationUnreadText()));
        }
        else {
            holder.message_row_linearlayout_main.setBackgroundColor(Color.parseColor(appearance.getColorNotificationReadBg()));
            holder.subject_text.setTextColor(Color.parseColor(appearance.getColorNotificationReadText()));
            holder.message_created_at.setTextColor(Color.parseColor(appearance.getColorNotificationReadText()));
            holder.message_row_imageview_image.setColorFilter(Color.parseColor(appearance.getColorNotificationReadIcon()));
            holder.message_row_line.setBackgroundColor(Color.parseColor(appearance.getColorNotificationReadText()));
        }

        return v;
    }

    private class ViewHolder {
        public LinearLayout message_row_linearlayout_main;
        public ImageView message_row_imageview_image;
        public TextView subject_text;
        public TextView message_created_at;
        public LinearLayout message_row_line;
    }

    public List<MessageList> getList() {
        return mList;
    }

    /**
     * Stores the caller's list as it is. notifyDataSetChanged is needed after changing it.
     */
    public void setList(List<MessageList> mList) {
        this.mList = mList;
    }
}
