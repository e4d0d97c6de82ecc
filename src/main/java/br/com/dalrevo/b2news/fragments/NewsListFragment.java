/*
 * Shows a news feed in a RecyclerView with a carousel header for slider items, pull-to-refresh and
 * paged loading, plus a search mode driven from the options menu. Submitted queries are appended
 * to a JSON array in shared preferences and offered again as a recent-search list. A non-null
 * searchText makes refreshNews call the search endpoint, and the result becomes a strip of
 * category chips that switch between the RecyclerView, a ListView and an ExpandableListView. The
 * fields list, paginaAtual and searchText are shared by refresh, load-more and the retry actions.
 * initFragment starts the first refresh and the carousel timer, and onDestroyView stops the timer.
 */
package br.com.dalrevo.b2news.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.ForumPostViewerActivity_;
import br.com.dalrevo.b2news.activities.LoginActivity_;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.MessageViewerActivity_;
import br.com.dalrevo.b2news.activities.NewsActivity;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.components.CustomListView.ContactDetailFragment;
import br.com.dalrevo.b2news.components.CustomListView.ContactModel;
import br.com.dalrevo.b2news.components.CustomListView.ContactsFragment;
import br.com.dalrevo.b2news.components.CustomListView.SortAdapter;
import br.com.dalrevo.b2news.components.pagerindicator.CirclePageIndicator;
import br.com.dalrevo.b2news.rest.adapter.AllCategoriesAdapter;
import br.com.dalrevo.b2news.rest.adapter.EventAdapter;
import br.com.dalrevo.b2news.rest.adapter.EventAdapter_;
import br.com.dalrevo.b2news.rest.adapter.ForumPostAdapter;
import br.com.dalrevo.b2news.rest.adapter.MessageListAdapter;
import br.com.dalrevo.b2news.rest.adapter.NewsAdapter;
import br.com.dalrevo.b2news.rest.adapter.NewsCarouselPagerAdapter;
import br.com.dalrevo.b2news.rest.adapter.NotificationAdapter;
import br.com.dalrevo.b2news.rest.model.AllSearch;
import br.com.dalrevo.b2news.rest.model.AllSearchParentModel;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.MessageList;
import br.com.dalrevo.b2news.rest.model.News;
import br.com.dalrevo.b2news.rest.model.NewsListParentModel;
import br.com.dalrevo.b2news.rest.model.Notification;
import br.com.dalrevo.b2news.rest.model.Post;
import br.com.dalrevo.b2news.rest.service.NewsService;
import br.com.dalrevo.b2news.util.ErrorManager;
import br.com.dalrevo.b2news.util.Utility;

import com.google.android.material.snackbar.Snackbar;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * AndroidAnnotations injects the views, beans and argument into this fragment from
 * fragment_news_list. Through onUsersClick it also receives users-row clicks from
 * AllCategoriesAdapter.
 */
@EFragment(R.layout.fragment_news_list)
public class NewsListFragment extends Fragment implements AllCategoriesAdapter.CategoriesCallback {
    private static final String TAG = NewsListFragment.class.getSimpleName();
    /**
     * Number of the last page requested. Page 1 comes from refreshNews, which starts the count
     * again, and load-more asks for 2, 3 and so on.
     */
    private int  paginaAtual = 1;
    /**
     * Items shown by the news adapter. refreshNews clears it, configAdapters replaces it with a
     * new list of non-slider items, and loadMoreNews appends later pages to it before passing the
     * same instance back to the adapter.
     */
    private List<News> list = new ArrayList<>();

    @ViewById(R.id.news_empty_view)
    TextView emptyView;
    TextView offlineView;
    @ViewById(R.id.news_list)
    RecyclerView mList;
    @ViewById(R.id.news_events_list)
    ExpandableListView elvEventsList;
    @ViewById(R.id.news_list_vw)
    ListView mList_vw;
    /**
     * These views belong to the hosting activity's layout, not this fragment's. They are looked up
     * in onCreateOptionsMenu and stay null until then, which is why refreshNews checks
     * horizontalScrollView for null.
     */
    private ScrollView scrollView;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout searchContainer,categoryContainer;
    @ViewById(R.id.news_swipe)
    SwipeRefreshLayout mSwipe;
    protected NewsAdapter adapter;
    protected EventAdapter mAdapter;
    EventAdapter eventAdapter;
    @Bean
    protected ForumPostAdapter forumPostAdapter;
    @Bean
    protected NotificationAdapter notificationAdapter;
    @Bean
    protected MessageListAdapter messageListAdapter;
    protected AllCategoriesAdapter allCategoriesAdapter;
    CirclePageIndicator pageIndicator;
    protected NewsCarouselPagerAdapter pagerAdapter;
    /**
     * Holds the news item last opened by actionSelected. Because it is static, it is shared by
     * every instance and outlives this fragment.
     */
    public static News news;
    @ViewById(R.id.progres_bar)
    ProgressBar progressBar;
    MaterialCalendarView mCalendar;
    private ViewPager viewPager;
    private View header;
    private static final long CAROUSEL_TIMER_MSEC = 5000L;
    private Runnable flipper;
    private Handler timerHandler;
    @FragmentArg
    protected int mCategoryId = 0;
    /**
     * The current query, where null means the plain feed. It is set on submit and cleared on
     * collapse, and swipe refresh and both retry actions read it so they repeat the same mode.
     */
    String searchText;
    @App
    B2Application application;
    /**
     * The category chip highlighted last. Its background is reset when another chip is clicked.
     */
    private TextView selectedTxtvw;
    private SearchView searchView;
    int totalItems ,scrollOutItems,currentItems;
    /**
     * Set when a finger drag starts and cleared when a load-more fires. Reaching the end without a
     * drag triggers nothing, and one drag triggers at most one load.
     */
    private Boolean isScrolling = false;

    AppCompatTextView tvShowMore;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        scrollView = getActivity().findViewById(R.id.vertical_scrollview);
        horizontalScrollView = getActivity().findViewById(R.id.horizontal_scrollview);
        searchContainer = getActivity().findViewById(R.id.search_container);
        categoryContainer = getActivity().findViewById(R.id.category_container);
        // Search history is stored as a JSON array string under the key NewsListFragment in this
        // private preferences file. New queries go at the end, so the oldest come first.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("searchContent", Context.MODE_PRIVATE);
        final MenuItem menuSearch =  menu.findItem(R.id.menu_search);
        searchView = (SearchView)  menu.findItem(R.id.menu_search).getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                try {
                    searchText = query;
                    // The query is appended even if it is already stored. Duplicates are only
                    // filtered out when loadSearchList displays the history.
                    JSONArray jsonArray = new JSONArray(sharedPreferences.getString("NewsListFragment", "[]"));
                    jsonArray.put(query);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("NewsListFragment", jsonArray.toString()).apply();
                    // Hides the history panel and reloads in search mode. Returning false lets the
                    // SearchView also run its default submit handling.
                    scrollView.setVisibility(View.GONE);
                    refreshNews(searchText);
                } catch (JSONException e) {
                    Log.d("NewsListFragment", "onQueryTextSubmit: "+e);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke refilters the stored history to the entries that contain the
                // typed text.
                loadSearchList(sharedPreferences,newText);
                return false;
            }
        });
        menuSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The search view expands only while a connection exists, and returning false
                // keeps it collapsed. When it expands, the full history is shown (empty filter)
                // and MainActivity's notifications item is hidden; the cast assumes MainActivity
                // hosts this fragment.
                if (Utility.checkConnection(getActivity())){
                    loadSearchList(sharedPreferences,"");
                    scrollView.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).menuNotifications.setVisible(false);
                }
                return true;
            }
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing leaves search mode. It hides the history, the category strip and the
                // events list, clears searchText and reloads the plain feed.
                scrollView.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                elvEventsList.setVisibility(View.GONE);
                searchText = null;
                refreshNews(searchText);
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).menuNotifications.setVisible(true);
                }
                return true;
            }
        });
    }

    // Lists the most recent stored searches, newest first; skipped entries widen the window
    private void loadSearchList(SharedPreferences sharedPreferences, String searchQuery) {
        try {
            if (getActivity() == null) return;
            // The history panel is rebuilt from scratch on every call.
            searchContainer.removeAllViews();
            ArrayList<String> searchlist = new ArrayList<>();
            final JSONArray jsonArray = new JSONArray(sharedPreferences.getString("NewsListFragment", "[]"));
            // loopEnd is the window counted back from the newest entry, and each duplicate or
            // non-matching entry widens it by one. Example: with 10 entries and two duplicates
            // near the end, loopEnd becomes 8 and indexes 9 down to 2 are visited, so six distinct
            // entries show.
            int loopEnd = 6;
            for (int i = jsonArray.length()-1; i >= jsonArray.length()-loopEnd; i--) {
                // A row is inflated for every index visited, but it is only added to the container
                // when it passes the checks below.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_text_layout, null, false);
                TextView textView = view.findViewById(R.id.search_txtvw);
                textView.setText(jsonArray.getString(i));
                final int position = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Tapping a stored entry sets it as the query and submits it. That
                            // runs onQueryTextSubmit, which appends the entry to the history
                            // again.
                            searchView.setQuery(jsonArray.getString(position), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (!searchlist.contains(jsonArray.getString(i))) {
                    // With an empty filter every distinct entry is shown. Otherwise matching is a
                    // case-sensitive substring test through String.contains.
                    if (searchQuery.isEmpty() || searchQuery.equals("")) {
                        searchlist.add(jsonArray.getString(i));
                        searchContainer.addView(view);
                    } else {
                        if (jsonArray.getString(i).contains(searchQuery)){
                            searchlist.add(jsonArray.getString(i));
                            searchContainer.addView(view);
                        } else {
                            loopEnd++;
                        }
                    }
                }else {
                    loopEnd++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @AfterViews
    protected void initFragment() {
        // Runs once the views are bound. The category id and a fixed description string are first
        // passed to application.registerContentEvent.
        application.registerContentEvent(String.valueOf(mCategoryId), getString(R.string.event_description_news_list_fragment), "category");
        // Without this call onCreateOptionsMenu is never invoked, so the search action and the
        // activity-owned views it looks up would stay unset.
        setHasOptionsMenu(true);
        final LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(linearLayoutManager);
        mList.setHasFixedSize(true);
        mSwipe.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // The adapter starts with an empty list; configAdapters fills it when the first response
        // arrives.
        adapter = new NewsAdapter(new ArrayList<News>(), application);
        pagerAdapter = new NewsCarouselPagerAdapter(getFragmentManager());
        // The carousel header is inflated with mList as parent for its layout params but is not
        // attached. setParallaxHeader then hands it to the adapter.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.news_carousel, mList, false);
        viewPager =  header.findViewById(R.id.row_news_viewpager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = header.findViewById(R.id.row_news_pagerindicator);
        // The indicator may be absent from the layout. The pager still works without it.
        if (pageIndicator != null) {
            pageIndicator.setCentered(true);
            pageIndicator.setViewPager(viewPager);
        }
        adapter.setParallaxHeader(header, mList);
        adapter.init(getActivity());
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the current mode: a search while searchText is set,
                // otherwise the feed.
                refreshNews(searchText);
            }
        });
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The AbsListView constant has the same value, 1, as
                // RecyclerView.SCROLL_STATE_DRAGGING, so this fires when a finger drag begins.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The visible child count plus the first visible position equals the item count
                // only when the last row is on screen. Example: 5 rows visible from position 15
                // with 20 items gives 5 + 15 = 20, so the next page loads.
                currentItems = linearLayoutManager.getChildCount();
                totalItems = linearLayoutManager.getItemCount();
                scrollOutItems = linearLayoutManager.findFirstVisibleItemPosition();

                if (isScrolling && (currentItems + scrollOutItems == totalItems)) {
                    isScrolling = false;
                   loadMoreNews();
                }
            }
        });

        // Posted so that it runs after layout. The spinner starts only when a network is
        // available, and every response path stops it again.
        mSwipe.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipe != null && isNetworkAvailable()) {
                    mSwipe.setRefreshing(true);
                }
            }
        });
        mList.setAdapter(adapter);
        // The carousel ticks start before any data arrives. While the pager is empty,
        // moveNextCarousel keeps it at position 0.
        scrollCarousel();
        refreshNews(searchText);
        // Colours are strings read through Color.parseColor, which throws IllegalArgumentException
        // on a malformed value. Title alignment right or center maps to that gravity, and any
        // other value uses LEFT.
        Appearance appearance = AppContext.getInstance().getCompanyConfig().getAppearance();
        if (appearance != null) {
            mSwipe.setBackgroundColor(Color.parseColor(appearance.getColorMenuBg1()));
            emptyView.setTextColor(Color.parseColor(appearance.getColorMenuText1()));
            mList.setBackgroundColor(Color.parseColor(appearance.getColorMenuBg1()));
            if (appearance.getNewsTitleAlign().equals("right")) {
                adapter.setTextGravity(Gravity.RIGHT);
            } else if (appearance.getNewsTitleAlign().equals("center")) {
                adapter.setTextGravity(Gravity.CENTER);
            }else {
                adapter.setTextGravity(Gravity.LEFT);
            }
        }

    }

    private void loadMoreNews() {
        // The progress bar is shown at once, but the request waits 5000 ms on a Handler tied to
        // the calling thread's looper, so the bar stays up at least that long.
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final NewsService newsService = B2Application.getApi().getNewsService();
            (mCategoryId != 0 ? newsService.listNewsByCategory(mCategoryId, ++paginaAtual) : newsService.listNews(++paginaAtual)).enqueue(new Callback<NewsListParentModel>() {
                @Override
                public void onResponse(@NonNull Call<NewsListParentModel> call,
                                       @NonNull Response<NewsListParentModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body().get_embedded().getList() != null) {
                            // The page just fetched is added after the items already listed.
                            for (News item : response.body().get_embedded().getList()) {
                                list.add(item);
                            }
                            // The adapter receives the same list instance each time, now holding
                            // the old and the new items.
                            adapter.setList(list);
                        }
                        if (mSwipe != null) {
                            mSwipe.setRefreshing(false);
                        }
                    } else {
                        handleErrorResponse(response);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<NewsListParentModel> call, @NonNull Throwable t) {
                    handleErrorRetry(t);
                }
            });

                try {
                    // The bar is hidden right after the request is enqueued, not when it returns.
                    // The catch absorbs any failure if the view is gone by then.
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {

                }

            }
        }, 5000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time this fragment resumes, the host activity is asked to reload user info with the
        // flag true.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).loadUserInfo(true);
        }
    }

    /**
     * Returns true only if an active network exists and is connected. getActivity is dereferenced,
     * so the fragment must be attached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    void scrollCarousel()
    {
        // The handler uses the looper of the calling thread. The first post runs at once, so the
        // carousel advances immediately and then every CAROUSEL_TIMER_MSEC, because the runnable
        // reposts itself until onDestroyView removes it.
        timerHandler = new Handler();
        flipper = new Runnable()
        {
            @Override
            public void run()
            {
                moveNextCarousel();
                timerHandler.postDelayed(flipper, CAROUSEL_TIMER_MSEC);
            }
        };
        timerHandler.post(flipper);
    }

    /**
     * Moves to the next page and wraps to 0 after the last. Example: 3 pages at item 2 gives 0.
     * With an empty pager, count minus 1 is -1, so the position stays 0.
     */
    private void moveNextCarousel()
    {
        int pagerPos = (viewPager.getCurrentItem() >= viewPager.getAdapter().getCount()-1) ? 0 : viewPager.getCurrentItem()+1;
        viewPager.setCurrentItem(pagerPos);
    }

    /**
     * Opens NewsActivity for a clicked row. The row position is reduced by one before the lookup,
     * so position 3 reads adapter item 2. The unread count from MainActivity is passed along and
     * stays 0 when the fragment is detached.
     */
    private void actionSelected(int pos)
    {
        if (adapter == null) return;
        int unreadCount = 0;
        if (getActivity() != null) {
            unreadCount = ((MainActivity) getActivity()).getUnreadCount();
        }
        news = adapter.getItem(pos-1);
        NewsActivity.open(getContext(), news, unreadCount);
    }

    public void refreshNews(final String searchText) {
        // Resets paging: the list is emptied and paginaAtual returns to 1, so the next load-more
        // asks for page 2.
        list.clear();
        paginaAtual = 1;
        if (horizontalScrollView != null) {
            horizontalScrollView.setVisibility(View.GONE);
        }
        if (mList_vw != null) {
            mList_vw.setVisibility(View.GONE);
        }
        final NewsService newsService = B2Application.getApi().getNewsService();
        // Non-null text selects the search endpoint. Null reloads the feed, filtered by category
        // when mCategoryId is set.
        if (searchText != null) {
            newsService.searchNewsN(searchText).enqueue(new Callback<AllSearchParentModel>() {
                @Override
                public void onResponse(@NonNull Call<AllSearchParentModel> call,
                                       @NonNull Response<AllSearchParentModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body().get_embedded().getList() != null) {
                            List<AllSearch> allSearchList = response.body().get_embedded().getList();
                            // Only the first AllSearch entry feeds the news items and the category
                            // strip. The whole result list goes to configAdapters, which shows it
                            // through AllCategoriesAdapter.
                            AllSearch allSearch = allSearchList.get(0);
                            configAdapters(allSearch.getNews(),response.body().get_embedded().getList(),false);
                            loadCategoryList(allSearch);
                        }
                        if (mSwipe != null) {
                            mSwipe.setRefreshing(false);
                        }
                    } else {
                        handleErrorResponse(response);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AllSearchParentModel> call, @NonNull Throwable t) {
                    handleErrorRetry(t);
                }
            });
        } else {
            Call<NewsListParentModel> call;
            if (mCategoryId == 0) {
                call = newsService.listNews();
            } else {
                call = newsService.listNewsByCategory(mCategoryId);
            }
            call.enqueue(new Callback<NewsListParentModel>() {
                @Override
                public void onResponse(@NonNull Call<NewsListParentModel> call,
                                       @NonNull Response<NewsListParentModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Feed mode passes no AllSearch list, so configAdapters takes its
                            // plain news-adapter path.
                            configAdapters(response.body().get_embedded().getList(),null,false);
                        }
                        if (mSwipe != null) {
                            mSwipe.setRefreshing(false);
                        }
                    } else {
                        handleErrorResponse(response);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<NewsListParentModel> call, @NonNull Throwable t) {
                    handleErrorRetry(t);
                }
            });
        }

    }

    private void loadCategoryList(AllSearch allSearch) {
        Appearance appearance = null;
        if (AppContext.getInstance().getCompanyConfig() != null) {
             appearance = AppContext.getInstance().getCompanyConfig().getAppearance();
        }
        // appearance stays null when no company config or no appearance is set, and the default
        // colours stay.
        if (appearance != null) {
            horizontalScrollView.setBackgroundColor(Color.parseColor(appearance.getColorToolbar()));
        }
        // Chip labels in a fixed order. The click switch below maps indexes 0 to 5 to news,
        // notifications, users, posts, messages and events, so this order and the switch must
        // change together.
        ArrayList<String> categoryList = new ArrayList<>();
        categoryList.add(requireActivity().getString(R.string.str_news));
        categoryList.add(requireActivity().getString(R.string.str_notifications));
        categoryList.add(requireActivity().getString(R.string.str_users));
        categoryList.add(requireActivity().getString(R.string.str_posts));
        categoryList.add(requireActivity().getString(R.string.str_Messages));
        categoryList.add(requireActivity().getString(R.string.str_events));

        // Each result group is copied into its own list. A null group becomes an empty list, so
        // loadList shows its empty message for it.
        final List<Object> notifications = new ArrayList<>();
        final List<News> newsList = new ArrayList<>();
        final List<Object> users = new ArrayList<>();
        final List<Object> formPost = new ArrayList<>();
        final List<Object> messages = new ArrayList<>();
        final List<Object> events = new ArrayList<>();
        if (allSearch.getNews() != null) {
            newsList.addAll(allSearch.getNews());
        }
        if (allSearch.getNotification() != null) {
            notifications.addAll(allSearch.getNotification());
        }
        if (allSearch.getUsers() != null) {
            users.addAll(allSearch.getUsers());
        }
        if (allSearch.getFormPost() != null) {
            formPost.addAll(allSearch.getFormPost());
        }
        if (allSearch.getMessage() != null) {
            messages.addAll(allSearch.getMessage());
        }
        if (allSearch.getEvent() != null) {
            events.addAll(allSearch.getEvent());
        }

        // Earlier chips are cleared so a new search does not stack a second strip.
        categoryContainer.removeAllViews();

        for (int i = 0; i < categoryList.size(); i++) {
            // Stops building if the fragment was detached while the response was in flight.
            if (getActivity() == null) return;
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_category_layout, null, false);
            final TextView categoryTV = view.findViewById(R.id.category_txtvw);
            categoryTV.setText(categoryList.get(i));
            final  Appearance finalAppearance = appearance;
            final int position = i;
            categoryTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one chip is selected at a time. The previous chip's background is
                    // reset, and the clicked chip takes the toolbar colour when an appearance
                    // exists.
                    if (selectedTxtvw != null) {
                        selectedTxtvw.setBackgroundResource(R.drawable.rounded_corner_transparent_5dp);
                    }
                    if (finalAppearance != null) {
                        categoryTV.setBackgroundColor(Color.parseColor(finalAppearance.getColorToolbar()));
                    }
                    selectedTxtvw = categoryTV;

                    switch (position) {
                        case 0:
                            if (mList_vw != null) {
                                mList_vw.setVisibility(View.GONE);
                            }
                            // The news chip reuses configAdapters with isNewsList true. That
                            // forces the news-adapter path and puts it back on mList in place of
                            // the category adapter.
                            configAdapters(newsList, null, true);
                            break;
                        case 1:
                            loadList("notifications", notifications);
                            break;
                        case 2:
                            loadList("users", users);
                            break;
                        case 3:
                            loadList("formPost", formPost);
                            break;
                        case 4:
                            loadList("messages", messages);
                            break;
                        case 5:
                            loadList("events", events);
                            break;
                    }
                }
            });
          categoryContainer.addView(view);
        }
       // The strip becomes visible only after all six chips have been added.
       horizontalScrollView.setVisibility(View.VISIBLE);
    }

    private void loadList(String categoryName, List list) {
        if (emptyView == null) return;
        emptyView.setVisibility(View.GONE);
        // For a non-empty list, every list view is hidden first and then the one for the category
        // is shown: events use the expandable list, the others use mList_vw. For an empty list,
        // "No " plus the category key is shown, for example "No formPost".
        if (list.size() != 0) {
            mList.setVisibility(View.GONE);
            mList_vw.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            elvEventsList.setVisibility(View.GONE);
            switch (categoryName) {
                case "notifications":
                    notificationAdapter.init(getActivity());
                    notificationAdapter.setList(list);
                    mList_vw.setAdapter(notificationAdapter);
                    mList_vw.setVisibility(View.VISIBLE);
                    mList_vw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                            if (getContext() == null) {
                                return;
                            }
                            // A click opens the notification's target first and then marks it read
                            // on the server. On success, the read date from the response is copied
                            // into the item and the list redraws.
                            final Notification.NotificationBean.Notifications notification = (Notification.NotificationBean.Notifications) notificationAdapter.getItem(pos);

                            NotificationAdapter.openTarget(getContext(), notification);

                            B2Application.getApi().getNotificationService()
                                    .readNotification(notification.getNotificationuserId())
                                    .enqueue(new Callback<Notification.NotificationBean.Notifications>() {
                                        @Override
                                        public void onResponse(@NonNull Call<Notification.NotificationBean.Notifications> call,
                                                               @NonNull Response<Notification.NotificationBean.Notifications> response) {
                                            if (response.isSuccessful()) {
                                                notification.setReadDate(response.body().getReadDate());
                                                notificationAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<Notification.NotificationBean.Notifications> call, @NonNull Throwable t) {
                                            ErrorManager.getInstance().show(getContext(), TAG, getString(R.string.message_error_unknown), t);
                                        }
                                    });
                        }
                    });


                    break;
                case "users":
                    // Clicks index sourceDataList directly, so the adapter must keep the same
                    // order as this list.
                    final List<ContactModel> sourceDataList = ContactsFragment.filledData(list);

                    // This local SortAdapter shadows the adapter field only inside this case.
                    final SortAdapter adapter = new SortAdapter(getActivity(), sourceDataList);
                    mList_vw.setAdapter(adapter);
                    mList_vw.setVisibility(View.VISIBLE);
                    mList_vw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                            horizontalScrollView.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), ((ContactModel) adapter.getItem(pos)).getName(), Toast.LENGTH_SHORT).show();
                            ContactModel contact = sourceDataList.get(pos);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("contactModel", contact);
                            Fragment fragment = new ContactDetailFragment();
                            fragment.setArguments(bundle);
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.main_content, fragment);
                            transaction.addToBackStack(fragment.getClass().getCanonicalName());
                            transaction.commit();
                        }
                    });
                    break;
                case "events": {
                    elvEventsList.setVisibility(View.VISIBLE);
                    // Each click gets a fresh EventAdapter from the generated EventAdapter_
                    // factory, initialised before the list is set.
                    eventAdapter = EventAdapter_.getInstance_(getActivity());
                    eventAdapter.init(getActivity());
                    eventAdapter.setList(list);
                    elvEventsList.setAdapter(eventAdapter);
                    break;
                }
                case "formPost":
                    mList_vw.setVisibility(View.VISIBLE);
                    forumPostAdapter.init(getActivity());
                    forumPostAdapter.setList(list);
                    mList_vw.setAdapter(forumPostAdapter);
                    mList_vw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The post id is a string parsed to int for the extra.
                            // Integer.parseInt throws NumberFormatException if the id is not
                            // numeric.
                            Post.PostBean.Posts mForumPost = (Post.PostBean.Posts) forumPostAdapter.getItem(position);
                            ForumPostViewerActivity_.intent(getContext())
                                    .extra("post_id", Integer.parseInt(mForumPost.getId())).start();
                        }
                    });
                    mSwipe.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
                    break;
                case "messages":
                    messageListAdapter.init(getActivity());
                    messageListAdapter.setList(list);
                    mList_vw.setVisibility(View.VISIBLE);
                    mList_vw.setAdapter(messageListAdapter);
                    mList_vw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            MessageList message = (MessageList) messageListAdapter.getItem(position);
                            // The message id is also parsed to int before it is passed as the
                            // messageId extra.
                            MessageViewerActivity_.intent(getContext())
                                    .extra("messageId", Integer.parseInt(message.getId())).start();
                        }
                    });
                    mSwipe.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
                    break;
            }
        } else {
            mList_vw.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
            elvEventsList.setVisibility(View.GONE);
            // The category key itself forms the text, so the keys passed from loadCategoryList
            // appear verbatim.
            emptyView.setText("No " + categoryName);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void configAdapters(List<News> newsList, List<AllSearch> allSearchList, boolean isNewsList) {
        // The empty branch is taken when both inputs are null or empty, or when mList is unbound.
        // It shows text_empty and hides the RecyclerView.
        if (((newsList == null || newsList.isEmpty()) && (allSearchList == null || allSearchList.isEmpty())) || mList == null) {
            if (emptyView != null && mList != null) {
                emptyView.setText(getResources().getString(R.string.text_empty));
                emptyView.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            elvEventsList.setVisibility(View.GONE);
            mList_vw.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            List<News> rssSliderList = new ArrayList<>();
            // list gets a new instance here, so the list that loadMoreNews appended to is replaced
            // rather than cleared.
            list = new ArrayList<>();
            // When online, items flagged as slider go to the carousel and the rest go to the list.
            // When offline, every item goes to the list and the carousel stays empty, so its
            // header is hidden.
            if (isNetworkAvailable()) {
                if (newsList != null) {
                    for (News item : newsList) {
                        if (item.isSlider()) {
                            rssSliderList.add(item);
                        } else {
                            list.add(item);
                        }
                    }
                }
            }else if (newsList != null) {
                list.addAll(newsList);
            }

            if (rssSliderList.size() != 0) {
                header.setVisibility(View.VISIBLE);
            } else {
                header.setVisibility(View.GONE);
            }
            // The pager receives an empty list and a notify before it receives the new slider
            // items.
            pagerAdapter.setList(new ArrayList<News>());
            pagerAdapter.notifyDataSetChanged();

            pagerAdapter.setList(rssSliderList);
            pagerAdapter.notifyDataSetChanged();

            // In search mode from the search call, AllSearch results switch mList to
            // AllCategoriesAdapter, with this fragment as its callback. Without them the news
            // adapter is filled but not reattached. Otherwise the news adapter is filled and set
            // back on mList.
            if (searchText != null && isNewsList == false) {
                if (allSearchList != null) {
                    allCategoriesAdapter = new AllCategoriesAdapter(requireActivity(), application ,horizontalScrollView);
                    allCategoriesAdapter.setAllCategoriesList(allSearchList);
                    allCategoriesAdapter.notifyDataSetChanged();
                    mList.setAdapter(allCategoriesAdapter);
                    allCategoriesAdapter.setCallback(this);
                } else {
                    adapter.setList(list);
                }
            } else {
                adapter.setList(list);
                mList.setAdapter(adapter);
            }
            // The click listener is set again on every call and routes through actionSelected.
            adapter.setOnItemClickListener(new NewsAdapter.IOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    actionSelected(position);
                }
            });

            // If hiding the injected bar throws, the bar is looked up in this fragment's view and
            // hidden from there.
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                getView().findViewById(R.id.progres_bar).setVisibility(View.GONE);
                Log.d(NewsListFragment.class.getName(), "configAdapters: ");
            }
        }
        // The spinner stops in every branch, including the empty one.
        if (mSwipe != null) {
            mSwipe.setRefreshing(false);
        }
    }



    public void handleErrorResponse(Response response) {
        if (mSwipe != null) {
            mSwipe.setRefreshing(false);
        }
        // Log out if unauthorized or forbidden.
        if (response.code() == 401 || response.code() == 403) {
            // A response message of exactly "Inactive" adds a toast before the logout.
            if (response.message().equals("Inactive")) {
                Toast.makeText(getContext(), getString(R.string.message_inactive), Toast.LENGTH_LONG).show();
            }
            // For 401 or 403, the session handler logs out, LoginActivity is started and the host
            // finishes. The snackbar below is still attempted.
            B2Application.getSessionHandler().logoutIfNeeded(getActivity());
            if (getActivity() != null) {
                LoginActivity_.intent(getActivity())
                        .start();
                getActivity().finish();
            }
        }
        // Any exception raised while building or showing the snackbar, for example when mSwipe is
        // null, is caught and ignored. The retry reruns refreshNews in the current mode.
        try {
            Snackbar.make(mSwipe, getString(R.string.message_error_list_view), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshNews(searchText);
                        }
                    }).show();
        }catch (Exception e){

        }

    }

    /**
     * Used for network failures. The throwable is logged through ErrorManager, the spinner stops,
     * and a snackbar offers a retry in the current mode. Nothing is shown when mSwipe is null.
     */
    public void handleErrorRetry(Throwable t) {
        if (t != null) {
            ErrorManager.getInstance().log("ContactsFragment", t.getMessage(), t);
        }
        if (mSwipe != null) {
            mSwipe.setRefreshing(false);

            Snackbar.make(mSwipe, getString(R.string.message_error_list_view), Snackbar.LENGTH_LONG)
            .setAction(getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshNews(searchText);
                }
            }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored. Only a true load_notifications extra makes
        // MainActivity reload its notifications.
        if (data != null && data.getBooleanExtra("load_notifications", false) && getActivity() != null) {
            ((MainActivity) getActivity()).loadNotifications();
        }
    }

    @Override
    public void onUsersClick(SortAdapter adapter,int pos,List<ContactModel> sourceDataList) {
        Toast.makeText(getActivity(), ((ContactModel) adapter.getItem(pos)).getName(), Toast.LENGTH_SHORT).show();
        ContactModel contact = sourceDataList.get(pos);
        Bundle bundle = new Bundle();
        bundle.putSerializable("contactModel", contact);
        Fragment fragment = new ContactDetailFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_content, fragment);
        transaction.addToBackStack(fragment.getClass().getCanonicalName());
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending carousel tick. The runnable reposts the same instance each time, so
        // one removeCallbacks call ends the loop.
        timerHandler.removeCallbacks(flipper);
    }
}
