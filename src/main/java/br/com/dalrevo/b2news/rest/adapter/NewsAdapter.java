/*
 * Binds a list of News to a RecyclerView, with one header slot at position 0 that holds a view
 * supplied by the caller. getItemCount adds one for the header, getItemViewType marks only
 * position 0 as the header, and onBindViewHolder reads the list at position - 1. The single header
 * view is moved into whichever header container is being bound, and setParallaxHeader adds a
 * scroll listener that offsets it. Clicks report adapter positions through IOnItemClickListener.
 * Changing the list or the text gravity redraws every row.
 */
package br.com.dalrevo.b2news.rest.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.News;

import java.util.List;

/**
 * News rows under a parallax header. The header always takes position 0, so item i of the list is
 * at position i + 1 and click positions are adapter positions (callers use getItem(position - 1)).
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = NewsAdapter.class.getSimpleName();

    /**
     * View type codes; only position 0 gets TYPE_HEADER, every other position gets TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * May be null; the adapter then holds only the header.
     */
    private List<News> mList;
    private B2Application application;
    private Activity activity;
    /**
     * Null until setParallaxHeader; until then the header container is bound empty.
     */
    private View header;
    /**
     * Applied to every row's title and category; setTextGravity changes it for all of them at
     * once.
     */
    private int textGravity = Gravity.LEFT;
    private IOnItemClickListener onItemClickListener;

    public interface IOnItemClickListener {
        void onItemClick(View view, int position);
    }

    public NewsAdapter(List<News> list, B2Application application) {
        this.mList = list;
        this.application = application;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The header scrolls at half the speed of the list.
     */
    public void setParallaxHeader(final View header, RecyclerView recyclerView) {
        this.header = header;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // The header sits inside its FrameLayout container. Checking that the container is
                // a direct child of rv means the header is currently in the list.
                View container = (View) header.getParent();
                if (container != null && container.getParent() == rv) {
                    // Half the container's offset. For example, with the container's top at -200
                    // after scrolling, the translation is 100, so the header moves up only 100
                    // pixels on screen.
                    header.setTranslationY(-container.getTop() / 2f);
                }
            }
        });
    }

    public void setList(List<News> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public News getItem(int position) {
        // Takes a list index, not an adapter position, so callers pass position - 1.
        return mList.get(position);
    }

    public void setTextGravity(int gravity) {
        this.textGravity = gravity;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Example: 3 news give 4 items, and a null list gives 1.
        return (mList != null ? mList.size() : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A fresh container per holder; the one header view moves into whichever is bound.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // container.
            return new RecyclerView.ViewHolder(container) { };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so the position is current after list changes; it is
                // NO_POSITION while a layout is pending, and the click is ignored then.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The position includes the header, so the first news arrives as 1.
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            FrameLayout container = (FrameLayout) viewHolder.itemView;
            // The header is moved only when it is not already in this container. A View can have
            // only one parent, so it must leave the old container before addView.
            if (header != null && header.getParent() != container) {
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // Clears anything still left in the recycled container before the header goes in.
                container.removeAllViews();
                container.addView(header);
            }
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        // Shifted by one for the header; for example, position 1 shows mList.get(0).
        News news = mList.get(position - 1);
        holder.title.setText(news.getTitle());
        holder.title.setGravity(textGravity);
        holder.category.setText(news.getCategory());
        holder.category.setGravity(textGravity);
        if (news.getColor() != null && !news.getColor().isEmpty()) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            holder.category.setTextColor(Color.parseColor(news.getColor()));
        }
        // The photo is loaded from the file URL built from the news' photo file id.
        B2Application.getApi().picasso(holder.photo.getContext())
                .load(B2Application.getApi().getFileUrl(news.getPhotoFileId()))
                .into(holder.photo);
    }

    /**
     * Holds the row's child views so binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView category;
        TextView title;

        ViewHolder(View view) {
            super(view);
            photo = view.findViewById(R.id.row_news_photo);
            category = view.findViewById(R.id.row_news_category);
            title = view.findViewById(R.id.row_news_title);
        }
    }
}
