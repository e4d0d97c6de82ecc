/*
 * Lists the files attached to a forum post. Each row shows the file's name, an image preview when
 * the MIME type mentions image, and a remove button shown only when canRemove is true. Pressing
 * remove turns on the mSwipe spinner and sends removeFile for that file's id. On success the file
 * is dropped from mList and the list redraws; errors are shown through ErrorManager. Every row is
 * inflated anew.
 */
package br.com.dalrevo.b2news.rest.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.ForumPostFile;
import br.com.dalrevo.b2news.util.ErrorManager;
import br.com.dalrevo.b2news.util.StringUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import com.bumptech.glide.Glide;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

@EBean
public class ForumPostFilesAdapter extends BaseAdapter {

	private static final String TAG = ForumPostFilesAdapter.class.getSimpleName();
	
	private LayoutInflater mInflater;
	private Activity mActivity;
	
	private List<ForumPostFile> mList;
	
	private Appearance appearance;
	
	/**
	 * The spinner shown while a removal request runs. It is read on click, so it must be set
	 * before the first remove button is pressed.
	 */
	public SwipeRefreshLayout mSwipe;

	/**
	 * Set by the owner: only the post's author sees the remove buttons.
	 */
	public boolean canRemove;
	
	@App
	B2Application application;
	
	@RootContext
	Context context;
	
	public void init(Activity activity) {
		mActivity = activity;

        appearance = AppContext.getInstance().getCompanyConfig().getAppearance();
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
		return position;
	}

    @Override
	public View getView(final int position, View v, ViewGroup parent) {
    	
    	final ForumPostFile row = mList.get(position);
    	
    	String strFileName = row.getName();
    	
    	if (mInflater == null) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
    	
        ViewHolder holder = new ViewHolder();
        
		v = mInflater.inflate(R.layout.row_post_edit_file, null);
		
		holder.post_file_name = (TextView)v.findViewById(R.id.row_post_file_name);
		holder.post_file_btn_remove = (ImageView)v.findViewById(R.id.row_post_file_btn_remove);
		// canRemove is read on each bind, so a change takes effect after the next
		// notifyDataSetChanged.
		holder.post_file_btn_remove.setVisibility(canRemove ? View.VISIBLE : View.GONE);
		
		holder.post_file_name.setText(strFileName);
				
		holder.post_file_btn_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both callbacks turn the spinner off, so it stops after success, an HTTP error or
				// a transport failure.
				mSwipe.setRefreshing(true);
				Call<Void> call = B2Application.getApi().getPostService().removeFile(row.getId());
				call.enqueue(new Callback<Void>() {
					@Override
					public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
						mSwipe.setRefreshing(false);
						if (response.isSuccessful()) {
							// Removes the captured file object rather than an index, so the right
							// entry goes even if positions shifted while the request was in
							// flight.
							mList.remove(row);
							notifyDataSetChanged();
						} else {
							ErrorManager.getInstance().show(mActivity, TAG, response);
						}
					}

		            @Override
		            public void onFailure(Call<Void> call, Throwable t) {
                    	mSwipe.setRefreshing(false);
                    	ErrorManager.getInstance().show(mActivity, TAG, t);
		            }
		        });
			}
		});
		
		// Non-image files keep the layout's icon. For images, Glide shows ic_file while the
		// preview loads.
		if (StringUtils.existInString(row.getMimeType(), "image")) {
			final ImageView userImage = (ImageView)v.findViewById(R.id.row_post_file_icon);
			Glide.with(mActivity).load(row.getUrl()).asBitmap().placeholder(R.drawable.ic_file).into(userImage);
		} 

		return v;
	}

	private class ViewHolder {
		public TextView post_file_name;
		public ImageView post_file_btn_remove;
	}
	
	public List<ForumPostFile> getList() {
		return mList;
	}

	public void setList(List<ForumPostFile> mList) {
		this.mList = mList;
	}
}
