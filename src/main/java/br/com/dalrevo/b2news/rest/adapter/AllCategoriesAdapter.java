/*
 * Shows a combined search result as six fixed cards: news, users, notifications, messages, forum
 * posts and events, all read from the first element of the list given to setAllCategoriesList.
 * Each bind uses the same card layout and, by position, shows either its RecyclerView half (news)
 * or its ListView half (the others, with events in an ExpandableListView). It fills that half with
 * at most two items and titles it with the category's total count. A show-more link, hidden when a
 * category has fewer than three items, swaps in the full list and resizes the list to fit every
 * row through the height helpers. Item clicks open the matching screen, mark notifications read
 * through the notification service, or pass users to the CategoriesCallback.
 */
package br.com.dalrevo.b2news.rest.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.ForumPostViewerActivity_;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.MessageViewerActivity_;
import br.com.dalrevo.b2news.activities.NewsActivity;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.components.CustomListView.ContactModel;
import br.com.dalrevo.b2news.components.CustomListView.SortAdapter;
import br.com.dalrevo.b2news.rest.model.AllSearch;
import br.com.dalrevo.b2news.rest.model.Event;
import br.com.dalrevo.b2news.rest.model.MessageList;
import br.com.dalrevo.b2news.rest.model.News;
import br.com.dalrevo.b2news.rest.model.Notification;
import br.com.dalrevo.b2news.rest.model.Post;
import br.com.dalrevo.b2news.rest.model.User;
import br.com.dalrevo.b2news.util.ErrorManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Once the news show-more link has been tapped this stays true, so later binds of row 0 show
     * the whole news list and keep the link hidden; nothing in this class sets it back to false.
     */
    private boolean isNewsShownAll = false;

    /**
     * Only element 0 is ever read; that one element carries all six category lists.
     */
    private List<AllSearch> allCategoriesList;
    private Activity activity;

    /**
     * Each show-more field points at the link of the card last bound for that category; its click
     * listener reads the field when clicked, not when it was attached.
     */
    private TextView tvNewsShowMore, tvEventsShowMore, tvMessagesShowMore, tvPostsShowMore, tvNotificationsShowMore, tvUsersShowMore;
    private View header;
    private ListView notificationsListView, messagesListView, postsListView, usersListView;

    /**
     * Holds the users as ContactModel rows: the first two after a bind, all of them after
     * show-more. The user click listener passes whatever this field holds at click time, so the
     * callback gets the list most recently built.
     */
    private List<ContactModel> contactModels;

    private LinearLayoutManager linearLayoutManager;
    private NewsAdapter newsAdapter;
    private MessageListAdapter messageListAdapter;
    private NotificationAdapter notificationAdapter;
    private EventAdapter eventAdapter;
    /**
     * Replaced by a new SortAdapter on each bind of row 1; show-more updates that same instance in
     * place.
     */
    private SortAdapter usersListAdapter;
    private ForumPostAdapter forumPostAdapter;

    /**
     * Read only when a user row is tapped, so setCallback must have been called before then.
     */
    CategoriesCallback callback;
    private HorizontalScrollView horizontalScrollView;

    /**
     * Replaces the data without calling any notify method; rows show it only when they are next
     * bound.
     */
    public void setAllCategoriesList(List<AllSearch> allCategoriesList) {
        this.allCategoriesList = allCategoriesList;
    }

    /**
     * The horizontal scroll view is kept so a user tap can hide it. NewsAdapter starts with an
     * empty list and gets its items on bind. The other four child adapters come from their
     * getInstance_ factories and are initialised with the activity once, here. The same instances
     * are then reused by every bind.
     */
    public AllCategoriesAdapter(Activity activity, B2Application b2Application, HorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
        this.activity = activity;
        newsAdapter = new NewsAdapter(new ArrayList<News>(), b2Application);
        messageListAdapter = MessageListAdapter_.getInstance_(this.activity);
        messageListAdapter.init(this.activity);
        notificationAdapter = NotificationAdapter_.getInstance_(this.activity);
        notificationAdapter.init(this.activity);
        eventAdapter = EventAdapter_.getInstance_(this.activity);
        eventAdapter.init(this.activity);
        forumPostAdapter = ForumPostAdapter_.getInstance_(this.activity);
        forumPostAdapter.init(this.activity);
    }
    public void setCallback(CategoriesCallback callback) {
        this.callback = callback;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_all_categories, viewGroup, false);
        return new AllCategoriesHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int holderPosition) {
        // Any exception while binding is caught and only printed. This includes a null or empty
        // allCategoriesList. The row then keeps whatever state its recycled views last had, apart
        // from the card and show-more links, which every bind first shows again.
        try {
            // A local, so the click listeners below act on this row's own views, not on the holder
            // bound last.
            final AllCategoriesHolder categoriesholder = (AllCategoriesHolder) viewHolder;
            categoriesholder.cvWholeView.setVisibility(View.VISIBLE);
            categoriesholder.rvTvShowMore.setVisibility(View.VISIBLE);
            categoriesholder.lvTvShowMore.setVisibility(View.VISIBLE);
            final int position = holderPosition;
            // Position fixes the category: 0 news, 1 users, 2 notifications, 3 messages, 4 forum
            // posts, 5 events, matching the six rows from getItemCount. Any other position matches
            // no case and leaves the row unchanged.
            switch (position) {
                case 0:
                    // Each bind of row 0 creates a fresh vertical layout manager and carousel
                    // header. The header is inflated against the row's RecyclerView but kept GONE
                    // before NewsAdapter takes it as its parallax header.
                    linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                    categoriesholder.rvCategoriesList.setLayoutManager(linearLayoutManager);
                    header = LayoutInflater.from(activity).inflate(
                            R.layout.news_carousel, categoriesholder.rvCategoriesList, false);
                    header.setVisibility(View.GONE);
                    newsAdapter.setParallaxHeader(header, categoriesholder.rvCategoriesList);
                    newsAdapter.init(activity);

                    // Assigned before the data check, so the listener attached below always finds
                    // this row's link, even when the card is hidden.
                    tvNewsShowMore = categoriesholder.rvTvShowMore;

                    categoriesholder.lvConstraints.setVisibility(View.GONE);
                    categoriesholder.rvConstraints.setVisibility(View.VISIBLE);
                    // Null or empty news hides the whole card. Otherwise the preview copies only
                    // items 0 and 1, because the loop breaks once i reaches 1. With five news
                    // items the preview holds two and the title shows the news label followed by
                    // "(5)".
                    if (allCategoriesList.get(0).getNews() != null && allCategoriesList.get(0).getNews().size() > 0) {
                        List<News> topNewsList = new ArrayList<>();
                        for (int i = 0; i < allCategoriesList.get(0).getNews().size(); i++) {
                            topNewsList.add(allCategoriesList.get(0).getNews().get(i));
                            if (i == 1) {
                                break;
                            }
                        }
                        categoriesholder.rvTvCategoryName.setText(activity.getString(R.string.str_news) + "(" + allCategoriesList.get(0).getNews().size() + ")");
                        // If news was already expanded, a rebind restores the full list instead of
                        // the two-item preview.
                        if (isNewsShownAll) {
                            newsAdapter.setList(allCategoriesList.get(0).getNews());
                        } else {
                            newsAdapter.setList(topNewsList);
                        }
                        categoriesholder.rvCategoriesList.setAdapter(newsAdapter);
                        // Only three or more items means the preview hides something, so the link
                        // stays only then. With exactly two items it is hidden, as it also is
                        // after expanding.
                        if (allCategoriesList.get(0).getNews().size() < 3 || isNewsShownAll) {
                            tvNewsShowMore.setVisibility(View.GONE);
                        }
                    } else {
                        categoriesholder.lvConstraints.setVisibility(View.GONE);
                        categoriesholder.rvConstraints.setVisibility(View.GONE);
                        categoriesholder.cvWholeView.setVisibility(View.GONE);
                    }
                    // Attached even when the card was hidden for lack of news; the listener checks
                    // the list again before expanding, and sets isNewsShownAll so the expansion
                    // survives rebinding.
                    tvNewsShowMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (allCategoriesList.get(0).getNews() != null && allCategoriesList.get(0).getNews().size() > 0) {
                                newsAdapter.setList(allCategoriesList.get(0).getNews());
                                newsAdapter.notifyDataSetChanged();
                                categoriesholder.rvCategoriesList.setAdapter(newsAdapter);
                                tvNewsShowMore.setVisibility(View.GONE);
                                isNewsShownAll = true;
                            }
                        }
                    });
                    // NewsAdapter reports clicks by its own position, and newsClickAction shifts
                    // that position before looking up the item.
                    newsAdapter.setOnItemClickListener(new NewsAdapter.IOnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            newsClickAction(position, newsAdapter);
                        }
                    });
                    break;
                case 1:
                    // The row's ListView and link are stored in fields because the show-more and
                    // item listeners below reach them through those fields after the bind has
                    // returned.
                    usersListView = categoriesholder.lvCategoriesList;
                    tvUsersShowMore = categoriesholder.lvTvShowMore;
                    categoriesholder.rvConstraints.setVisibility(View.GONE);
                    categoriesholder.lvConstraints.setVisibility(View.VISIBLE);

                    if (allCategoriesList.get(0).getUsers() != null && allCategoriesList.get(0).getUsers().size() > 0) {
                        // Builds ContactModel rows with name, id and email for the first two
                        // users, using the same break at i == 1 as the news preview.
                        contactModels = new ArrayList<>();
                        for (int i = 0; i < allCategoriesList.get(0).getUsers().size(); i++) {
                            ContactModel contactModel = new ContactModel();
                            contactModel.setName(allCategoriesList.get(0).getUsers().get(i).getName());
                            contactModel.setId(allCategoriesList.get(0).getUsers().get(i).getId());
                            contactModel.setEmail(allCategoriesList.get(0).getUsers().get(i).getEmail());
                            contactModels.add(contactModel);
                            if (i == 1) {
                                break;
                            }
                        }
                        categoriesholder.lvTvCategoryName.setText(activity.getString(R.string.str_users) + "(" + allCategoriesList.get(0).getUsers().size() + ")");
                        // The ListView is then sized from contactModels.size(), which is 1 or 2 at
                        // this point.
                        usersListAdapter = new SortAdapter(activity, contactModels);
                        categoriesholder.lvEventCategory.setVisibility(View.GONE);
                        usersListView.setVisibility(View.VISIBLE);
                        usersListView.setAdapter(usersListAdapter);
                        customizeListViewHeight(usersListView, contactModels.size(), false);
                        if (allCategoriesList.get(0).getUsers().size() < 3) {
                            tvUsersShowMore.setVisibility(View.GONE);
                        }
                    } else {
                        categoriesholder.lvConstraints.setVisibility(View.GONE);
                        categoriesholder.rvConstraints.setVisibility(View.GONE);
                        categoriesholder.cvWholeView.setVisibility(View.GONE);
                    }
                    tvUsersShowMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Show-more rebuilds contactModels from every user, pushes it into the
                            // existing SortAdapter and resizes for the full count. With 7 users
                            // the height then covers 7 measured rows plus 7 divider heights.
                            if (allCategoriesList.get(0).getUsers() != null && allCategoriesList.get(0).getUsers().size() > 0) {
                                contactModels = new ArrayList<>();
                                for (User user : allCategoriesList.get(0).getUsers()) {
                                    ContactModel contactModel = new ContactModel();
                                    contactModel.setName(user.getName());
                                    contactModel.setId(user.getId());
                                    contactModel.setEmail(user.getEmail());
                                    contactModels.add(contactModel);
                                }
                                usersListAdapter.updateListView(contactModels);
                                usersListAdapter.notifyDataSetChanged();
                                usersListView.setAdapter(usersListAdapter);
                                customizeListViewHeight(usersListView, allCategoriesList.get(0).getUsers().size(), false);
                                tvUsersShowMore.setVisibility(View.GONE);
                            }
                        }
                    });
                    // A tap hides the horizontal scroll view, then hands the adapter, the tapped
                    // position and the current contactModels to the callback.
                    usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            horizontalScrollView.setVisibility(View.GONE);
                            callback.onUsersClick(usersListAdapter, position, contactModels);
                        }
                    });
                    break;
                case 2:
                    notificationsListView = categoriesholder.lvCategoriesList;
                    tvNotificationsShowMore = categoriesholder.lvTvShowMore;

                    categoriesholder.rvConstraints.setVisibility(View.GONE);
                    categoriesholder.lvConstraints.setVisibility(View.VISIBLE);
                    // Same two-item preview as the other list categories. It goes into the shared
                    // notificationAdapter, so every rebind replaces whatever list that adapter
                    // held, including an expanded one.
                    if (allCategoriesList.get(0).getNotification() != null && allCategoriesList.get(0).getNotification().size() > 0) {
                        List<Notification.NotificationBean.Notifications> notificationsList = new ArrayList<>();
                        for (int i = 0; i < allCategoriesList.get(0).getNotification().size(); i++) {
                            notificationsList.add(allCategoriesList.get(0).getNotification().get(i));
                            if (i == 1) {
                                break;
                            }
                        }
                        categoriesholder.lvTvCategoryName.setText(activity.getString(R.string.str_notifications) + "(" + allCategoriesList.get(0).getNotification().size() + ")");
                        notificationAdapter.setList(notificationsList);
                        categoriesholder.lvEventCategory.setVisibility(View.GONE);
                        notificationsListView.setVisibility(View.VISIBLE);
                        notificationsListView.setAdapter(notificationAdapter);
                        customizeListViewHeight(notificationsListView, notificationsList.size(), false);
                        if (allCategoriesList.get(0).getNotification().size() < 3) {
                            tvNotificationsShowMore.setVisibility(View.GONE);
                        }
                    } else {
                        categoriesholder.lvConstraints.setVisibility(View.GONE);
                        categoriesholder.rvConstraints.setVisibility(View.GONE);
                        categoriesholder.cvWholeView.setVisibility(View.GONE);
                    }
                    tvNotificationsShowMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (allCategoriesList.get(0).getNotification() != null && allCategoriesList.get(0).getNotification().size() > 0) {
                                notificationAdapter.setList(allCategoriesList.get(0).getNotification());
                                notificationAdapter.notifyDataSetChanged();
                                notificationsListView.setAdapter(notificationAdapter);
                                customizeListViewHeight(notificationsListView, allCategoriesList.get(0).getNotification().size(), false);
                                tvNotificationsShowMore.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Clicks go through notificationClickAction, which reads the item from the
                    // adapter, so after show-more the position indexes the full list.
                    notificationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            notificationClickAction(position, notificationAdapter);
                        }
                    });
                    break;
                case 3:
                    tvMessagesShowMore = categoriesholder.lvTvShowMore;
                    messagesListView = categoriesholder.lvCategoriesList;

                    categoriesholder.rvConstraints.setVisibility(View.GONE);
                    categoriesholder.lvConstraints.setVisibility(View.VISIBLE);
                    // The message item listener is attached only inside this branch; a card with
                    // no messages gets none here.
                    if (allCategoriesList.get(0).getMessage() != null && allCategoriesList.get(0).getMessage().size() > 0) {
                        List<MessageList> messageLists = new ArrayList<>();
                        if (allCategoriesList.get(0).getMessage().size() > 0) {
                            for (int i = 0; i < allCategoriesList.get(0).getMessage().size(); i++) {
                                messageLists.add(allCategoriesList.get(0).getMessage().get(i));
                                if (i == 1) {
                                    break;
                                }
                            }
                        }
                        categoriesholder.lvTvCategoryName.setText(activity.getString(R.string.str_Messages) + "(" + allCategoriesList.get(0).getMessage().size() + ")");
                        // The shared messageListAdapter gets the preview on every bind, replacing
                        // any earlier expanded list.
                        messageListAdapter.setList(messageLists);
                        categoriesholder.lvEventCategory.setVisibility(View.GONE);
                        messagesListView.setVisibility(View.VISIBLE);
                        messagesListView.setAdapter(messageListAdapter);
                        messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The message id is a string on the model and is parsed to an int
                                // for the viewer's "messageId" extra. A non-numeric id makes
                                // parseInt throw here. This runs at click time, outside the bind's
                                // try block.
                                MessageList messageList = (MessageList) messageListAdapter.getItem(position);
                                MessageViewerActivity_.intent(activity)
                                        .extra("messageId", Integer.parseInt(messageList.getId()))
                                        .start();
                            }
                        });
                        customizeListViewHeight(messagesListView, messageLists.size(), false);
                        if (allCategoriesList.get(0).getMessage().size() < 3) {
                            tvMessagesShowMore.setVisibility(View.GONE);
                        }
                    } else {
                        categoriesholder.lvConstraints.setVisibility(View.GONE);
                        categoriesholder.rvConstraints.setVisibility(View.GONE);
                        categoriesholder.cvWholeView.setVisibility(View.GONE);
                    }
                    tvMessagesShowMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (allCategoriesList.get(0).getMessage() != null && allCategoriesList.get(0).getMessage().size() > 0) {
                                // Expands in place by giving the shared adapter every message,
                                // then measuring again for the full count.
                                messageListAdapter.setList(allCategoriesList.get(0).getMessage());
                                messageListAdapter.notifyDataSetChanged();
                                messagesListView.setAdapter(messageListAdapter);
                                customizeListViewHeight(messagesListView, allCategoriesList.get(0).getMessage().size(), false);
                                tvMessagesShowMore.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                case 4:
                    // Forum posts follow the same steps as messages, but pass true to the height
                    // helper, which takes 300 off the measured row total.
                    tvPostsShowMore = categoriesholder.lvTvShowMore;
                    postsListView = categoriesholder.lvCategoriesList;

                    categoriesholder.rvConstraints.setVisibility(View.GONE);
                    categoriesholder.lvConstraints.setVisibility(View.VISIBLE);
                    if (allCategoriesList.get(0).getFormPost() != null && allCategoriesList.get(0).getFormPost().size() > 0) {
                        List<Post.PostBean.Posts> postsLists = new ArrayList<>();
                        if (allCategoriesList.get(0).getFormPost().size() > 0) {
                            for (int i = 0; i < allCategoriesList.get(0).getFormPost().size(); i++) {
                                postsLists.add(allCategoriesList.get(0).getFormPost().get(i));
                                if (i == 1) {
                                    break;
                                }
                            }
                        }
                        categoriesholder.lvTvCategoryName.setText(activity.getString(R.string.str_posts) + "(" + allCategoriesList.get(0).getFormPost().size() + ")");
                        forumPostAdapter.setList(postsLists);
                        categoriesholder.lvEventCategory.setVisibility(View.GONE);
                        postsListView.setVisibility(View.VISIBLE);
                        postsListView.setAdapter(forumPostAdapter);
                        postsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Post.PostBean.Posts post = (Post.PostBean.Posts) forumPostAdapter.getItem(position);
                                // Opens the post viewer with the post id parsed to an int as the
                                // "post_id" extra; as with messages, the id must be numeric.
                                ForumPostViewerActivity_.intent(activity)
                                        .extra("post_id", Integer.parseInt(post.getId()))
                                        .start();
                            }
                        });
                        customizeListViewHeight(postsListView, postsLists.size(), true);
                        if (allCategoriesList.get(0).getFormPost().size() < 3) {
                            tvPostsShowMore.setVisibility(View.GONE);
                        }
                    } else {
                        categoriesholder.lvConstraints.setVisibility(View.GONE);
                        categoriesholder.rvConstraints.setVisibility(View.GONE);
                        categoriesholder.cvWholeView.setVisibility(View.GONE);
                    }
                    tvPostsShowMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (allCategoriesList.get(0).getFormPost() != null && allCategoriesList.get(0).getFormPost().size() > 0) {
                                forumPostAdapter.setList(allCategoriesList.get(0).getFormPost());
                                forumPostAdapter.notifyDataSetChanged();
                                postsListView.setAdapter(forumPostAdapter);
                                customizeListViewHeight(postsListView, allCategoriesList.get(0).getFormPost().size(), true);
                                tvPostsShowMore.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                case 5:
                    // Events have no ListView field. They use the card's ExpandableListView, so
                    // the plain ListView is hidden and the event adapter goes on lvEventCategory
                    // instead.
                    tvEventsShowMore = categoriesholder.lvTvShowMore;

                    categoriesholder.rvConstraints.setVisibility(View.GONE);
                    categoriesholder.lvConstraints.setVisibility(View.VISIBLE);
                    if (allCategoriesList.get(0).getEvent() != null && allCategoriesList.get(0).getEvent().size() > 0) {
                        List<Event.EventsBean.Events> eventsBeanList = new ArrayList<>();
                        if (allCategoriesList.get(0).getEvent().size() > 0) {
                            for (int i = 0; i < allCategoriesList.get(0).getEvent().size(); i++) {
                                eventsBeanList.add(allCategoriesList.get(0).getEvent().get(i));
                                if (i == 1) {
                                    break;
                                }
                            }
                        }
                        categoriesholder.lvTvCategoryName.setText(activity.getString(R.string.str_events) + "(" + allCategoriesList.get(0).getEvent().size() + ")");
                        eventAdapter.setList(eventsBeanList);
                        categoriesholder.lvCategoriesList.setVisibility(View.GONE);
                        categoriesholder.lvEventCategory.setVisibility(View.VISIBLE);
                        categoriesholder.lvEventCategory.setAdapter(eventAdapter);
                        customizeExpandableListViewHeight(categoriesholder.lvEventCategory, eventsBeanList.size());
                        // Events sets its show-more link back to visible here too, before the
                        // size check.
                        tvEventsShowMore.setVisibility(View.VISIBLE);
                        if (allCategoriesList.get(0).getEvent().size() < 3) {
                            tvEventsShowMore.setVisibility(View.GONE);
                        }
                    } else {
                        categoriesholder.lvConstraints.setVisibility(View.GONE);
                        categoriesholder.rvConstraints.setVisibility(View.GONE);
                        categoriesholder.cvWholeView.setVisibility(View.GONE);
                    }
                    // The expand path repeats the bind steps with the full event list: it hides
                    // the plain ListView again and computes the expandable list's height for every
                    // event.
                    tvEventsShowMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (allCategoriesList.get(0).getEvent() != null && allCategoriesList.get(0).getEvent().size() > 0) {
                                eventAdapter.setList(allCategoriesList.get(0).getEvent());
                                eventAdapter.notifyDataSetChanged();
                                categoriesholder.lvCategoriesList.setVisibility(View.GONE);
                                categoriesholder.lvEventCategory.setVisibility(View.VISIBLE);
                                categoriesholder.lvEventCategory.setAdapter(eventAdapter);
                                customizeExpandableListViewHeight(categoriesholder.lvEventCategory, allCategoriesList.get(0).getEvent().size());
                                tvEventsShowMore.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Always six rows, one per category, whatever the data holds. An empty category is still
        // bound, and its card is then collapsed.
        return 6;
    }

    /**
     * Implemented by the host to handle a user tap. It receives the live SortAdapter and the list
     * that adapter was built from, so the tapped position can be resolved against either.
     */
    public interface CategoriesCallback {
        void onUsersClick(SortAdapter usersListAdapter, int position, List<ContactModel> contactModels);
    }

    /**
     * Holds both halves of the card. The rv views serve the RecyclerView-based news section and
     * the lv views serve the ListView sections, alongside the expandable list for events and the
     * card wrapping everything.
     */
    private class AllCategoriesHolder extends RecyclerView.ViewHolder {
        private TextView rvTvCategoryName, rvTvShowMore, lvTvCategoryName, lvTvShowMore;
        private RecyclerView rvCategoriesList;
        private ConstraintLayout rvConstraints, lvConstraints;
        private ListView lvCategoriesList;
        private CardView cvWholeView;
        private ExpandableListView lvEventCategory;

        AllCategoriesHolder(@NonNull View itemView) {
            super(itemView);
            rvTvCategoryName = itemView.findViewById(R.id.uiTvCategoryName);
            rvTvShowMore = itemView.findViewById(R.id.uiTvShowMore);
            rvCategoriesList = itemView.findViewById(R.id.uiRvCategoriesList);
            rvConstraints = itemView.findViewById(R.id.uiRvConstraints);
            lvConstraints = itemView.findViewById(R.id.uiLvConstraints);
            lvTvCategoryName = itemView.findViewById(R.id.uiLvTvCategoryName);
            lvTvShowMore = itemView.findViewById(R.id.uiLvTvShowMore);
            lvCategoriesList = itemView.findViewById(R.id.uiLvCategoriesList);
            lvEventCategory = itemView.findViewById(R.id.uiLvEventCategoryList);
            cvWholeView = itemView.findViewById(R.id.uiCvWholeView);
        }
    }

    /**
     * Returns at once if the activity has no application context. Otherwise it opens the
     * notification's target first, then asks the notification service to mark it read by its
     * notificationuserId. The request is queued asynchronously, so the target opens without
     * waiting for the result.
     */
    private void notificationClickAction(int position, final NotificationAdapter adapter) {
        if (activity.getApplicationContext() == null)
            return;
        final Notification.NotificationBean.Notifications item = (Notification.NotificationBean.Notifications) adapter.getItem(position);
        NotificationAdapter.openTarget(activity, item);


        B2Application.getApi().getNotificationService().readNotification(item.getNotificationuserId())
                .enqueue(new Callback<Notification.NotificationBean.Notifications>() {
                    @Override
                    public void onResponse(@NonNull Call<Notification.NotificationBean.Notifications> call, @NonNull Response<Notification.NotificationBean.Notifications> response) {
                        // On success, the read date from the response body is copied onto the same
                        // item object the list holds, and the shared notificationAdapter redraws
                        // so the row shows as read. A failure only reports a generic unknown-error
                        // message through ErrorManager, with a fixed tag.
                        if (response.isSuccessful()) {
                            item.setReadDate(response.body().getReadDate());
                            notificationAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Notification.NotificationBean.Notifications> call, @NonNull Throwable t) {
                        ErrorManager.getInstance().show(activity.getApplicationContext(),
                                "Fabric", activity.getString(R.string.message_error_unknown), t);
                    }
                });
    }

    /**
     * Returns early when there is no adapter. The unread count comes from the host, cast to
     * MainActivity, and stays 0 when activity is null. The item is fetched at position - 1, so a
     * click reported at position 3 opens the news item at index 2.
     */
    private void newsClickAction(int position, NewsAdapter adapter) {
        if (adapter == null)
            return;
        int unreadCount = 0;
        if (activity != null)
            unreadCount = ((MainActivity) activity).getUnreadCount();
        News item = adapter.getItem(position - 1);
        NewsActivity.open(activity, item, unreadCount);
    }

    /**
     * Gives the ListView a fixed height equal to the natural heights of all its rows plus one
     * divider per item, so every row shows at once inside the card. measure(0, 0) passes
     * UNSPECIFIED specs, so each row reports its own height. getCount drives the measuring, while
     * size only multiplies the divider height. Example: three 200-pixel rows with 2-pixel dividers
     * and size 3 give 606. With isForumPost, 300 comes off the row total first, giving 306.
     * Nothing changes when the list has no adapter.
     */
    private void customizeListViewHeight(ListView listview, int size, boolean isForumPost) {
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listview);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = listview.getLayoutParams();
            if (isForumPost) {
                int inHeight = totalHeight - 300;
                layoutParams.height = inHeight + (listview.getDividerHeight() * (size));
            } else
                layoutParams.height = totalHeight + (listview.getDividerHeight() * (size));
            listview.setLayoutParams(layoutParams);
            listview.requestLayout();
        }
    }


    /**
     * Uses the same measuring as customizeListViewHeight on the ListAdapter that
     * ExpandableListView.getAdapter returns, which counts the rows currently shown. Here too, size
     * only multiplies the divider height. Two 180-pixel rows with a 1-pixel divider and size 2
     * give 362.
     */
    private void customizeExpandableListViewHeight(ExpandableListView listview, int size) {
        ListAdapter adapter = listview.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listview);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = listview.getLayoutParams();
            layoutParams.height = totalHeight + (listview.getDividerHeight() * (size));
            listview.setLayoutParams(layoutParams);
            listview.requestLayout();
        }
    }
}
