/*
 * Shows forum posts as rows with author, photo, date, topic, text, view and reply counts, and the
 * last reply. setList hands over the list, and getCount treats a null list as empty. getView
 * builds each row from the post at that position and tints parts of it with the two colors set in
 * init. The inflater comes lazily from the injected root context, while image loading uses the
 * activity passed to init.
 */
package br.com.dalrevo.b2news.rest.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.components.RoundedImageView;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.Post;
import br.com.dalrevo.b2news.util.DateUtils;
import br.com.dalrevo.b2news.util.StringUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * List adapter for forum posts. init must run before getView because the row colors are read
 * there. As in EventAdapter, black and dark gray stay when the company appearance is null.
 */
@EBean
public class ForumPostAdapter extends BaseAdapter {

	private static final String TAG = ForumPostAdapter.class.getSimpleName();
	
	private LayoutInflater mInflater;
	private Activity mActivity;

	private List<Post.PostBean.Posts> mList;
	
	private Appearance appearance;

    private int profileTextColor = Color.BLACK;
    private int actionButtonBgColor = Color.DKGRAY;

	@App
	B2Application application;

	@RootContext
	Context context;
	
	public void init(Activity activity) {
		mActivity = activity;

		appearance = AppContext.getInstance().getCompanyConfig().getAppearance();

        // profileTextColor is used for the author name. actionButtonBgColor is used for the user
        // strip, topic, view button and last-reply author.
        if (appearance != null) {
            profileTextColor = Color.parseColor(appearance.getColorProfileText());
            actionButtonBgColor = Color.parseColor(appearance.getColorActionButtonBg());
        }
	}

	@Override
	public int getCount() {
		// A null list reports 0 rows, so the adapter can be attached before setList.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list order changes.
		return position;
	}

    @Override
	public View getView(int position, View v, ViewGroup parent) {

    	final Post.PostBean.Posts row = mList.get(position);

        String strUser = row.getCreatedBy();
        String strDate = DateUtils.formatDateWithPattern(row.getCreatedAt(), "dd/MM/yyyy HH:mm");
        String lastReplyAt = "";

    	// Created on first use from the @RootContext context, which AndroidAnnotations injects.
    	if (mInflater == null) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		ViewHolder holder;

		// A new row is inflated on every call and the recycled view passed in is ignored, so no
		// state from another post carries into this row. The holder only groups the lookups and is
		// never stored as a tag.
		holder = new ViewHolder();
		v = mInflater.inflate(R.layout.row_post, null);

        holder.post_user_div = v.findViewById(R.id.row_post_view_user_div);
		holder.post_user_name = (TextView) v.findViewById(R.id.row_post_textview_name);
		holder.post_date = (TextView) v.findViewById(R.id.row_post_textview_date);
        holder.post_topic = (TextView) v.findViewById(R.id.row_post_textview_topic);
		holder.post_text = (TextView) v.findViewById(R.id.row_post_textview_text);
        holder.post_views = (TextView) v.findViewById(R.id.row_post_textview_views);
        holder.post_btn_view = (Button) v.findViewById(R.id.row_post_button_view);

        holder.post_last_reply = (LinearLayout) v.findViewById(R.id.row_post_linearLayout_last_reply);

        holder.post_last_reply_div = v.findViewById(R.id.row_post_view_last_reply_div);
        holder.post_replies = (TextView) v.findViewById(R.id.row_post_textview_replies);
        holder.post_last_reply_by = (TextView) v.findViewById(R.id.row_post_textview_last_reply_by_user);
        holder.post_last_reply_at = (TextView) v.findViewById(R.id.row_post_textview_last_reply_by_at);

        // The last-reply block is only ever switched on here. Because each row is fresh, posts
        // without a last reply keep the layout's own visibility, and lastReplyAt stays an empty
        // string.
        if (!StringUtils.isNullOrEmpty(row.getLastReplyBy())) {
            lastReplyAt = DateUtils.formatDateWithPattern(row.getLastReplyAt(), "dd/MM/yyyy HH:mm");
            holder.post_last_reply.setVisibility(LinearLayout.VISIBLE);
            holder.post_last_reply_div.setVisibility(View.VISIBLE);
        }

        // With no photo URL, the image view shows whatever the layout sets. Otherwise Glide shows
        // the placeholder until the bitmap loads. Glide is bound to mActivity, so init must have
        // run.
        if (!StringUtils.isNullOrEmpty(row.getUserPhoto())) {
			final RoundedImageView userImage = (RoundedImageView)v.findViewById(R.id.row_post_imageview_user);
			Glide.with(mActivity)
					.load(row.getUserPhoto())
					.asBitmap()
					.placeholder(R.drawable.ic_placeholder_user)
					.into(userImage);
		}

        holder.post_user_div.setBackgroundColor(actionButtonBgColor);
		holder.post_user_name.setText(strUser);
		holder.post_user_name.setTextColor(profileTextColor);
		holder.post_date.setText(strDate);
        holder.post_topic.setText(row.getTopic());
        holder.post_topic.setTextColor(actionButtonBgColor);
		holder.post_text.setText(row.getContent());
		holder.post_views.setText(row.getViews());
        holder.post_btn_view.setBackgroundColor(actionButtonBgColor);

        holder.post_replies.setText(row.getReplies());
        holder.post_last_reply_by.setText(row.getLastReplyBy());
        holder.post_last_reply_by.setTextColor(actionButtonBgColor);
        holder.post_last_reply_at.setText(lastReplyAt);

		return v;
	}

	private class ViewHolder {
		public View post_user_div;
		public TextView post_user_name;
		public TextView post_date;
		public TextView post_topic;
		public TextView post_text;
		public TextView post_views;
		public Button post_btn_view;

        public LinearLayout post_last_reply;

        public View post_last_reply_div;
        public TextView post_replies;
        public TextView post_last_reply_by;
        public TextView post_last_reply_at;
	}

	public List<Post.PostBean.Posts> getList() {
		return mList;
	}

	/**
	 * Stores the caller's list itself, not a copy. After changing or replacing it,
	 * notifyDataSetChanged is needed for the rows to update.
	 */
	public void setList(List<Post.PostBean.Posts> mList) {
		this.mList = mList;
	}
}
