package br.com.dalrevo.b2news.rest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.NewsActivity;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * The slider news of the feed carousel, one page each; tapping a page opens the news. Pages are
 * plain views, not fragments: the pager lives in a list header that is attached and detached as
 * the list scrolls, where fragment pages would lose their container.
 */
public class NewsCarouselPagerAdapter extends PagerAdapter {

    private static final String TAG = NewsCarouselPagerAdapter.class.getSimpleName();

    private List<News> mList = new ArrayList<>();

    public NewsCarouselPagerAdapter(FragmentManager fragmentManager) {
        // The callers pass a fragment manager; view pages do not need it (see the class comment).
    }

    public void setList(List<News> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after every notifyDataSetChanged, so a new list never shows old pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final News news = mList.get(position);
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.row_news_carousel_page, container, false);
        TextView title = view.findViewById(R.id.row_news_carousel_title);
        ImageView photo = view.findViewById(R.id.row_news_carousel_photo);
        title.setText(news.getTitle());
        B2Application.getApi().picasso(container.getContext())
                .load(B2Application.getApi().getFileUrl(news.getPhotoFileId()))
                .into(photo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                int unreadCount = context instanceof MainActivity ? ((MainActivity) context).getUnreadCount() : 0;
                NewsActivity.open(context, news, unreadCount);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
