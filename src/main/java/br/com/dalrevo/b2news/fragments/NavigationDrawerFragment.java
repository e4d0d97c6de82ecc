/*
 * Builds the app's side navigation drawer from a menu description fetched from the server, and
 * fills its header with the signed-in user's details. init() starts loadMenu(), whose success
 * callback stores the response in menuData and then runs initList(), which turns it into a tree of
 * TreeNode rows drawn by AndroidTreeView, followed by initHeader(). Colors and icon URLs come from
 * the Appearance captured in the constructor and are parsed with Color.parseColor as each row is
 * built. Row taps call back into the host MainActivity, which onAttach requires. The tree's
 * expansion state is written in onSaveInstanceState, read back in onCreateView, and applied once
 * initList has built the tree.
 */
package br.com.dalrevo.b2news.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.LoginActivity_;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.adapters.NavigationItemHolder;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.application.SessionHandler;
import br.com.dalrevo.b2news.components.RoundedImageView;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.Category;
import br.com.dalrevo.b2news.rest.model.ForumCategory;
import br.com.dalrevo.b2news.rest.model.Menu;
import br.com.dalrevo.b2news.rest.model.NavigationData;
import br.com.dalrevo.b2news.rest.model.NavigationItem;
import br.com.dalrevo.b2news.rest.model.Page;
import br.com.dalrevo.b2news.util.ErrorManager;

import com.bumptech.glide.Glide;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment to manage the application navigation panel.
 */
public class NavigationDrawerFragment extends BaseFragment {

    /**
     * Tag passed to ErrorManager when the menu request fails or returns an error response.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Bundle key for the tree view's expansion state string, written in onSaveInstanceState and
     * read in onCreateView.
     */
    private static final String STATE_TREE_VIEW = MainActivity.class.getCanonicalName() + ".TREE_VIEW_STATE";
    /**
     * Outer drawer container; initHeader gives it a semi-transparent background.
     */
    LinearLayout navContainer;
    /**
     * Header area holding the user's name, email, photo and cover; loadMenu checks it for null
     * before calling initHeader.
     */
    ConstraintLayout navHeader;
    /**
     * Parent view that the AndroidTreeView's view is added to at the end of initList.
     */
    FrameLayout treeviewContainer;
    B2Application application;
    /**
     * Host activity set in onAttach; every row click listener and the header click route
     * navigation through it.
     */
    private MainActivity mainActivity;
    /**
     * Server menu description, assigned from the response body in loadMenu and read throughout
     * initList. The new-message row reads this field at tap time, so it sees whatever a later
     * response stored here.
     */
    private NavigationData menuData;
    /**
     * Feed row, added first under the root; selectHome uses its view holder to highlight it.
     */
    private TreeNode feed;
    /**
     * Stays null until initList builds the tree, which is why onSaveInstanceState checks it before
     * saving.
     */
    private AndroidTreeView navigation;
    /**
     * Expansion state from a previous instance; stays null on a fresh start, and is applied only
     * after the tree exists.
     */
    private String navigationSavedState;
    /**
     * Color and icon settings read once when the fragment is constructed and used by both
     * initHeader and initList.
     */
    private Appearance appearance;

    /**
     * Sets the inherited layoutId to the drawer layout and captures the appearance config now, so
     * an Appearance returned later by AppContext is not picked up by this instance.
     */
    public NavigationDrawerFragment() {
        layoutId = R.layout.fragment_navigation_drawer;
        appearance = AppContext.getInstance().getCompanyConfig().getAppearance();
    }

    public static NavigationDrawerFragment newInstance() {
        return new NavigationDrawerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The key is only present when onSaveInstanceState ran with a built tree; otherwise
        // navigationSavedState stays null and initList skips restoreState.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_TREE_VIEW)) {
            /* Load the previous navigation state. */
            navigationSavedState = savedInstanceState.getString(STATE_TREE_VIEW);
        }

        // View inflation and setup are left to BaseFragment; this override only captures the saved
        // state first.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Makes sure that the container activity is a MainActivity.
     * If not, there will be an exception.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        // The framework's attach step runs first; the type check below then rejects any host that
        // is not MainActivity before the cast, so the click listeners can call MainActivity
        // methods directly.
        super.onAttach(context);

        if (!(context instanceof MainActivity))
            throw new ClassCastException(context + " should be " + MainActivity.class.getName());

        /* Save the reference to the activity. */
        mainActivity = (MainActivity) context;
    }

    /**
     * Only triggers the asynchronous menu request; the tree and header are built later, in
     * loadMenu's success callback, not here.
     */
    protected void init() {
        loadMenu();
    }

    /**
     * No separate data setup is needed here: the drawer's content comes entirely from loadMenu.
     */
    @Override
    protected void initData() {
    }

    /**
     * Row and header listeners are attached while the tree and header are built, so nothing is
     * registered here.
     */
    @Override
    protected void initListeners() {
    }

    /**
     * Looks up the three containers that initHeader and initList later fill.
     */
    @Override
    protected void initComponent(View view, Bundle savedInstanceState) {
        navContainer = view.findViewById(R.id.nav_container);
        navHeader = view.findViewById(R.id.nav_header);
        treeviewContainer = view.findViewById(R.id.treeview_container);
    }

    /**
     * Fills the header from the current SessionHandler: action bar title, name, email, extra text,
     * profile button, photos and colors.
     */
    public void initHeader() {
        final SessionHandler session = B2Application.getSessionHandler();
        ActionBar actionBar = mainActivity.getSupportActionBar();

        // getSupportActionBar returns null when the activity has no support action bar, so the
        // title is only set when one exists.
        if (actionBar != null) {
            actionBar.setTitle(session.getCompany());
        }

        TextView nameView = navHeader.findViewById(R.id.nav_header_username);
        nameView.setText(session.getName());

        TextView emailView = navHeader.findViewById(R.id.nav_header_user_email);
        emailView.setText(session.getEmail());

        TextView extraView = navHeader.findViewById(R.id.nav_header_user_job);
        extraView.setText(session.getExtra());

        Button profileButton = navHeader.findViewById(R.id.nav_header_user_profile);
        View profileIcon = navHeader.findViewById(R.id.edit_icon);
        // Visitors see a visible login button and no edit icon; signed-in users get the reverse.
        // The button text is still set in both cases even when the button is hidden.
        if (session.isVisitor()) {
            profileButton.setText(R.string.title_activity_login);
            profileButton.setVisibility(View.VISIBLE);
            profileIcon.setVisibility(View.GONE);
        }
        else {
            profileButton.setText(R.string.row_chat_contact_see_profile);
            profileButton.setVisibility(View.GONE);
            profileIcon.setVisibility(View.VISIBLE);
        }
        // Tapping anywhere on the header sends a session whose user name starts with "Analyst" to
        // the login screen and finishes the current activity; any other session opens the profile
        // through MainActivity.
        navHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(session.getUserName().startsWith("Analyst")){
                LoginActivity_.intent(getActivity()).start();
                getActivity().finish();
                }
                else{
                    ((MainActivity) getActivity()).loadProfile();
                }
            }
        });

        RoundedImageView userPic = navHeader.findViewById(R.id.nav_header_user_pic);
        // Glide loads the user photo as a bitmap, showing the placeholder drawable until the image
        // arrives or when it fails to load.
        Glide.with(getActivity())
                .load(session.getUserPictureUrl())
                .asBitmap()
                .placeholder(R.drawable.ic_placeholder_user)
                .into(userPic);

        // The cover image follows the same pattern with its own background placeholder.
        ImageView userCover = navHeader.findViewById(R.id.nav_header_cover);
        Glide.with(getActivity())
                .load(session.getUserBackgroundUrl())
                .asBitmap()
                .placeholder(R.drawable.bguser)
                .into(userCover);

        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else, so every appearance color read here must be
        // in that form.
        int colorBg = Color.parseColor(appearance.getColorMenuBg1());
        int colorNavigation = Color.parseColor(appearance.getColorToolbar());
        int colorNavigationText = Color.parseColor(appearance.getColorToolbarText());
        int colorActionButtonBg = Color.parseColor(appearance.getColorActionButtonBg());
        int colorActionButtonText = Color.parseColor(appearance.getColorActionButtonText());

        // Alpha 144 out of 255 makes the level-1 menu background about 56% opaque, so whatever is
        // behind the drawer shows through.
        Drawable navBackground = new ColorDrawable(colorBg);
        navBackground.setAlpha(144);

        // View.setBackground exists from API 16 (Jelly Bean); older devices fall back to the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            navContainer.setBackground(navBackground);
        else
            navContainer.setBackgroundDrawable(navBackground);

        // The header takes the solid toolbar color; of the text views, only the user name is
        // recolored to match.
        navHeader.setBackgroundColor(colorNavigation);

        nameView.setTextColor(colorNavigationText);

    }

    /**
     * Builds the whole navigation tree from menuData and attaches it to treeviewContainer. It
     * returns early when the fragment's view is already gone, since the menu response can arrive
     * after the view is destroyed. Rows are added under the root in a fixed order: feed, news
     * (signed-in users), server menus, events, resources, messages, suggestions, forums, terms,
     * contacts, about, and app version.
     */
    private void initList() {
        if (getView() == null) {
            return;
        }

        /* Initialize the root node. */
        TreeNode root = TreeNode.root();

        // The number in each color name selects the tree depth it is used for: 1 for rows directly
        // under the root, 2 for their children, 3 for grandchildren. Every row at the same depth
        // therefore shares one palette.
        int colorMenuBg1 = Color.parseColor(appearance.getColorMenuBg1());
        int colorMenuBg2 = Color.parseColor(appearance.getColorMenuBg2());
        int colorMenuBg3 = Color.parseColor(appearance.getColorMenuBg3());
        int colorMenuActiveBg = Color.parseColor(appearance.getColorMenuActiveBg());
        int colorMenuBorder1 = Color.parseColor(appearance.getColorMenuBorder1());
        int colorMenuBorder2 = Color.parseColor(appearance.getColorMenuBorder2());
        int colorMenuBorder3 = Color.parseColor(appearance.getColorMenuBorder3());
        int colorMenuIcon1 = Color.parseColor(appearance.getColorMenuIcon1());
        int colorMenuIcon2 = Color.parseColor(appearance.getColorMenuIcon2());
        int colorMenuIcon3 = Color.parseColor(appearance.getColorMenuIcon3());
        int colorMenuActiveText = Color.parseColor(appearance.getColorMenuActiveText());
        int colorMenuText1 = Color.parseColor(appearance.getColorMenuText1());
        int colorMenuText2 = Color.parseColor(appearance.getColorMenuText2());
        int colorMenuText3 = Color.parseColor(appearance.getColorMenuText3());
        // Read from the same getter as colorMenuActiveText, so both variables hold the same color.
        int colorMenuActiveText2 = Color.parseColor(appearance.getColorMenuActiveText());

        /* Feed. */
        String feedText = menuData.getFeedCaption();
        // The feed row uses its own text, background and icon colors, but shares the level-1
        // border color with the other top-level rows.
        String urlIconFeed = appearance.getUrlIconFeed();
        int colorMenuFeedBg = Color.parseColor(appearance.getColorMenuFeedBg());
        int colorMenuFeedText = Color.parseColor(appearance.getColorMenuFeedText());
        int colorMenuFeedIcon = Color.parseColor(appearance.getColorMenuFeedIcon());

        NavigationItemHolder.NavigationItem feedItem = new NavigationItemHolder.NavigationItem(feedText, urlIconFeed, colorMenuFeedText, colorMenuActiveText2, colorMenuFeedBg, colorMenuActiveBg, colorMenuFeedIcon, colorMenuActiveText, colorMenuBorder1);
        // The feed row is kept in a field as well as added to the root, so selectHome can
        // highlight it later.
        feed = new TreeNode(feedItem).setViewHolder(new NavigationItemHolder(getContext()))
                .setClickListener(new TreeNode.TreeNodeClickListener() {
                    @Override
                    public void onClick(TreeNode node, Object value) {
                        /* Load the main fragment. */
                        mainActivity.loadMain();
                    }
                });
        root.addChild(feed);

        /* News. */
        if (!B2Application.getSessionHandler().isVisitor()) {
            String newsText = menuData.getNewsCaption();
            String urlIconNews = appearance.getUrlIconNews();

            int colorNewsText = colorMenuText1;
            int colorNewsBg = colorMenuBg1;

            NavigationItemHolder.NavigationItem newsItem = new NavigationItemHolder.NavigationItem(newsText, urlIconNews, colorNewsText, colorMenuActiveText2, colorNewsBg, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            TreeNode newsGroup = new TreeNode(newsItem).setViewHolder(new NavigationItemHolder(getContext()));

            /* News categories. */
            NavigationItemHolder.NavigationItem categoryItem;
            TreeNode categoryNode;

            // A category with children becomes a level-2 row holding one level-3 row per child
            // section; a category without children becomes a level-2 row that loads itself. For
            // example, a category with two child sections adds three rows, and only the two
            // section rows open a category screen.
            for (final Category category : menuData.getCategories()) {
                if (category.hasChildren()) {
                    categoryItem = new NavigationItemHolder.NavigationItem(category.getName(), category.getIconUrl(), colorMenuText2, colorMenuActiveText2, colorMenuBg2, colorMenuActiveBg, colorMenuIcon2, colorMenuActiveText, colorMenuBorder2);
                    // The listener body is empty, so tapping a parent category triggers no load
                    // from this fragment.
                    categoryNode = new TreeNode(categoryItem).setViewHolder(new NavigationItemHolder(getContext()))
                            .setClickListener(new TreeNode.TreeNodeClickListener() {
                                @Override
                                public void onClick(TreeNode node, Object value) {

                                }
                            });
                    // PREENCHE OS ITENS DO MENU
                    for (final Category section : category.getChildren()) {
                        // categoryItem is reused for each section; the listener below captures the
                        // final loop variable section, so each row loads its own id and name.
                        categoryItem = new NavigationItemHolder.NavigationItem(section.getName(), section.getIconUrl(), colorMenuText3, colorMenuActiveText2, colorMenuBg3, colorMenuActiveBg, colorMenuIcon3, colorMenuActiveText, colorMenuBorder3);
                        TreeNode sectionNode = new TreeNode(categoryItem).setViewHolder(new NavigationItemHolder(getContext()))
                                .setClickListener(new TreeNode.TreeNodeClickListener() {
                                    @Override
                                    public void onClick(TreeNode node, Object value) {
                                        /* Load the category fragment. */
                                        mainActivity.loadCategory(section.getId(), section.getName());
                                    }
                                });

                        categoryNode.addChild(sectionNode);
                    }

                    newsGroup.addChild(categoryNode);
                } else {
                    categoryItem = new NavigationItemHolder.NavigationItem(category.getName(), category.getIconUrl(), colorMenuText2, colorMenuActiveText2, colorMenuBg2, colorMenuActiveBg, colorMenuIcon2, colorMenuActiveText, colorMenuBorder2);
                    // Childless category: tapping the row loads this category directly, using the
                    // captured category's id and name.
                    categoryNode = new TreeNode(categoryItem).setViewHolder(new NavigationItemHolder(getContext()))
                            .setClickListener(new TreeNode.TreeNodeClickListener() {
                                @Override
                                public void onClick(TreeNode node, Object value) {
                                    /* Load the category fragment. */
                                    mainActivity.loadCategory(category.getId(), category.getName());
                                }
                            });

                    newsGroup.addChild(categoryNode);
                }
            }
            root.addChild(newsGroup);
        }

        /* Menus. */

        NavigationItemHolder.NavigationItem menuItem;
        TreeNode menuNode;

        // Server-defined menus can have up to three levels. The top row has no click listener; a
        // child with children becomes a level-2 parent of level-3 page rows, and a child without
        // children becomes a level-2 row that opens itself.
        for (final Menu menu : menuData.getMenus()) {
            menuItem = new NavigationItemHolder.NavigationItem(menu.getName(), menu.getIconUrl(), colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            menuNode = new TreeNode(menuItem).setViewHolder(new NavigationItemHolder(getContext()));

            if (menu.hasChildren()) {
                TreeNode parentNode;

                for (final NavigationItem menuChild : menu.getChildren()) {
                    menuItem = new NavigationItemHolder.NavigationItem(menuChild.getName(), menuChild.getIconUrl(), colorMenuText2, colorMenuActiveText2, colorMenuBg2, colorMenuActiveBg, colorMenuIcon2, colorMenuActiveText, colorMenuBorder2);
                    parentNode = new TreeNode(menuItem).setViewHolder(new NavigationItemHolder(getContext()))
                            .setClickListener(new TreeNode.TreeNodeClickListener() {
                                @Override
                                public void onClick(TreeNode node, Object value) {
                                }
                            });

                    if (menuChild.hasChildren()) {
                        TreeNode pageNode;

                        for (final NavigationItem page : menuChild.getChildren()) {
                            menuItem = new NavigationItemHolder.NavigationItem(page.getName(), page.getIconUrl(), colorMenuText3, colorMenuActiveText2, colorMenuBg3, colorMenuActiveBg, colorMenuIcon3, colorMenuActiveText, colorMenuBorder3);
                            pageNode = new TreeNode(menuItem).setViewHolder(new NavigationItemHolder(getContext()))
                                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                                        @Override
                                        public void onClick(TreeNode node, Object value) {
                                            /* Load the page fragment. */
                                            if (page instanceof Page) {
                                                Page pageItem = (Page) page;
                                                mainActivity.loadPage(pageItem.getId(), pageItem.getTitle(),
                                                        pageItem.getSlug());
                                            }
                                        }
                                    });

                            parentNode.addChild(pageNode);
                        }
                        menuNode.addChild(parentNode);
                    } else {
                        TreeNode pageNode;

                        menuItem = new NavigationItemHolder.NavigationItem(menuChild.getName(), menuChild.getIconUrl(), colorMenuText2, colorMenuActiveText2, colorMenuBg2, colorMenuActiveBg, colorMenuIcon2, colorMenuActiveText, colorMenuBorder2);
                        pageNode = new TreeNode(menuItem).setViewHolder(new NavigationItemHolder(getContext()))
                                .setClickListener(new TreeNode.TreeNodeClickListener() {

                                    @Override
                                    public void onClick(TreeNode node, Object value) {
                                        /* Load the page fragment. */
                                        if (menuChild instanceof Page) {
                                            Page pageItem = (Page) menuChild;
                                            mainActivity.loadPage(pageItem.getId(), pageItem.getTitle(),
                                                    pageItem.getSlug());
                                        }
                                    }
                                });

                        menuNode.addChild(pageNode);
                    }
                }
            }
            root.addChild(menuNode);
        }

        /* Event. */

        if (menuData.isEventsEnabled()) {
            String eventsText = menuData.getEventsCaption();
            String urlIconEvents = appearance.getUrlIconEvents();

            NavigationItemHolder.NavigationItem eventsItem = new NavigationItemHolder.NavigationItem(eventsText, urlIconEvents, colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            TreeNode eventsNode = new TreeNode(eventsItem).setViewHolder(new NavigationItemHolder(getContext()))
                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            /* Load the event fragment. */
                            mainActivity.loadEvents();
                        }
                    });

            root.addChild(eventsNode);
        }

        /* Resource Reservation. */

        if (menuData.isResourcesEnabled()) {
            String resourceText = menuData.getResourcesCaption();
            String urlIconResources = appearance.getUrlIconResources();

            NavigationItemHolder.NavigationItem resourceItem = new NavigationItemHolder.NavigationItem(resourceText, urlIconResources, colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            TreeNode resourceNode = new TreeNode(resourceItem).setViewHolder(new NavigationItemHolder(getContext()));

            String resourceReservationText = menuData.getResourceReservationCaption();
            String urlIconResourceReservation = appearance.getUrlIconResourceReservation();

            NavigationItemHolder.NavigationItem resourceReservationItem = new NavigationItemHolder.NavigationItem(resourceReservationText, urlIconResourceReservation, colorMenuText2, colorMenuActiveText2, colorMenuBg2, colorMenuActiveBg, colorMenuIcon2, colorMenuActiveText, colorMenuBorder2);
            TreeNode resourceReservationNode = new TreeNode(resourceReservationItem).setViewHolder(new NavigationItemHolder(getContext()))
                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            /* Load the reservation fragment. */
                            mainActivity.loadResourceReservation();
                        }
                    });
            resourceNode.addChild(resourceReservationNode);

            String myReservationText = menuData.getMyReservationsCaption();
            String urlIconMyReservations = appearance.getUrlIconMyReservations();

            NavigationItemHolder.NavigationItem myReservationsItem = new NavigationItemHolder.NavigationItem(myReservationText, urlIconMyReservations, colorMenuText2, colorMenuActiveText2, colorMenuBg2, colorMenuActiveBg, colorMenuIcon2, colorMenuActiveText, colorMenuBorder2);
            TreeNode myReservationsNode = new TreeNode(myReservationsItem).setViewHolder(new NavigationItemHolder(getContext()))
                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            /* Load the reservation fragment. */
                            mainActivity.loadMyReservations();
                        }
                    });
            resourceNode.addChild(myReservationsNode);

            root.addChild(resourceNode);
        }

        /* Messages. */
        if (menuData.isMessageEnabled()) {
            final String messageText = menuData.getMessageCaption();
            String urlIconMessage = appearance.getUrlIconMessage();

            NavigationItemHolder.NavigationItem messageItem = new NavigationItemHolder.NavigationItem(messageText, urlIconMessage, colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            TreeNode messageNode = new TreeNode(messageItem).setViewHolder(new NavigationItemHolder(getContext()));

            String newMessageText = menuData.getNewMessageCaption();
            String urlIconNewMessage = appearance.getNewMessageIconUrl();

            // When the appearance gives no icon URL for the new-message row, a fixed default icon
            // URL is used instead.
            urlIconNewMessage = urlIconNewMessage != null ? urlIconNewMessage : "https://api.newsapp.example/img/icon/news_category.png";

            NavigationItemHolder.NavigationItem newMessageItem = new NavigationItemHolder.NavigationItem(newMessageText, urlIconNewMessage, colorMenuText2, colorMenuActiveText2, colorMenuBg2, colorMenuActiveBg, colorMenuIcon2, colorMenuActiveText, colorMenuBorder2);
            TreeNode newMessageNode = new TreeNode(newMessageItem).setViewHolder(new NavigationItemHolder(getContext()))
                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            /* Load the message fragment. */
                            mainActivity.loadNewMessage(messageText, menuData.isMessageExtraEnabled(), menuData.getMessageExtraCaption(), menuData.getMessageDescription());
                        }
                    });
            messageNode.addChild(newMessageNode);

            String messagesText = menuData.getListMessageCaption();
            String urlIconListMessage = appearance.getUrlIconListMessage();

            // Same fallback for the message-list row: a fixed default icon URL replaces a null
            // one.
            urlIconListMessage = urlIconListMessage != null ? urlIconListMessage : "https://api.newsapp.example/img/icon/news.png";

            NavigationItemHolder.NavigationItem messagesItem = new NavigationItemHolder.NavigationItem(messagesText, urlIconListMessage, colorMenuText2, colorMenuActiveText2, colorMenuBg2, colorMenuActiveBg, colorMenuIcon2, colorMenuActiveText, colorMenuBorder2);
            TreeNode messagesNode = new TreeNode(messagesItem).setViewHolder(new NavigationItemHolder(getContext()))
                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            /* Load the message fragment. */
                            mainActivity.loadMessages(messageText);
                        }
                    });
            messageNode.addChild(messagesNode);

            root.addChild(messageNode);
        }

        /* Suggestions. */
        if (menuData.isSuggestionEnabled()) {
            final String suggestionsText = menuData.getSuggestionCaption();
            String urlIconSuggestion = appearance.getUrlIconSuggestion();

            NavigationItemHolder.NavigationItem suggestionsItem = new NavigationItemHolder.NavigationItem(suggestionsText, urlIconSuggestion, colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            TreeNode suggestionsNode = new TreeNode(suggestionsItem).setViewHolder(new NavigationItemHolder(getContext()))
                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            /* Select the feed item. */
                            selectHome();
                            /* Load the suggestion fragment. */
                            mainActivity.loadSuggestion(suggestionsText);
                        }
                    });

            root.addChild(suggestionsNode);
        }

        /* Forums. */
        if (menuData.isForumEnabled() && (menuData.getForums() != null && menuData.getForums().size() > 0)) {
            final String forumText = menuData.getForumCaption();
            String urlIconForum = appearance.getUrlIconForum();

            NavigationItemHolder.NavigationItem forumItem = new NavigationItemHolder.NavigationItem(forumText, urlIconForum, colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            TreeNode forumsNode = new TreeNode(forumItem).setViewHolder(new NavigationItemHolder(getContext()));
            TreeNode forumChildNode;
            NavigationItemHolder.NavigationItem forumChildItem;

            for (final ForumCategory forumCategory : menuData.getForums()) {
                forumChildItem = new NavigationItemHolder.NavigationItem(forumCategory.getName(), forumCategory.getIconUrl(), colorMenuText2, colorMenuActiveText2, colorMenuBg2, colorMenuActiveBg, colorMenuIcon2, colorMenuActiveText, colorMenuBorder2);

                // Copied into a final local so each row's listener opens its own forum category,
                // together with the shared forum caption.
                final int categoryId = forumCategory.getId();
                // Each forum category's id and name are also handed to the session handler while
                // building, so this runs again every time initList runs.
                B2Application.getSessionHandler().setForumCategories(forumCategory.getId(), forumCategory.getName());

                forumChildNode = new TreeNode(forumChildItem).setViewHolder(new NavigationItemHolder(getContext()))
                        .setClickListener(new TreeNode.TreeNodeClickListener() {
                            @Override
                            public void onClick(TreeNode node, Object value) {
                                /* Load the forum fragment. */
                                mainActivity.loadForum(forumText, categoryId);
                            }
                        });
                forumsNode.addChild(forumChildNode);
            }
            root.addChild(forumsNode);
        }

        // Terms row, shown only when enabled; tapping it opens the terms screen.
        if (menuData.isTermsEnabled()) {
            String termsItemName = menuData.getTermsCaption();
            String iconUrl = appearance.getUrlIconTerms();

            NavigationItemHolder.NavigationItem termsItem = new NavigationItemHolder.NavigationItem(termsItemName, iconUrl, colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            TreeNode termsNode = new TreeNode(termsItem).setViewHolder(new NavigationItemHolder(getContext()))
                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            /* Load the terms fragment. */
                            mainActivity.loadTerms();
                        }
                    });

            root.addChild(termsNode);
        }

        // The contacts row reuses the about icon URL and passes its caption to the contacts
        // screen.
        if (menuData.isContactsEnabled()) {
            final String contactsText = menuData.getContactsCaption();
            NavigationItemHolder.NavigationItem contactsItem = new NavigationItemHolder.NavigationItem(contactsText, appearance.getUrlIconAbout(), colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            root.addChild(new TreeNode(contactsItem).setViewHolder(new NavigationItemHolder(getContext()))
                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            mainActivity.loadContacts(contactsText);
                        }
                    }));
        }

        /* About. */
        if (menuData.isAboutEnabled()) {
            final String aboutText = menuData.getAboutCaption();



            String urlIconAbout = appearance.getUrlIconAbout();

            NavigationItemHolder.NavigationItem aboutItem = new NavigationItemHolder.NavigationItem(aboutText, urlIconAbout, colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
            TreeNode aboutNode = new TreeNode(aboutItem).setViewHolder(new NavigationItemHolder(getContext()))
                    .setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            /* Load the about fragment. */
                            mainActivity.loadAbout(aboutText, "about");
                        }
                    });

            root.addChild(aboutNode);
        }

        /* App Version. */
        PackageInfo pInfo = null;
        PackageManager manager = getContext().getPackageManager();

        try {
            pInfo = manager.getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "V. " + pInfo.versionName + " (" + pInfo.versionCode + ")";
        String resId = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.imgpsh_fullsize)

                + '/' + getResources().getResourceTypeName(R.drawable.imgpsh_fullsize) + '/' + getResources().getResourceEntryName(R.drawable.imgpsh_fullsize)).toString();

        NavigationItemHolder.NavigationItem versionItem = new NavigationItemHolder.NavigationItem(version, resId , colorMenuText1, colorMenuActiveText2, colorMenuBg1, colorMenuActiveBg, colorMenuIcon1, colorMenuActiveText, colorMenuBorder1);
        // The listener body is empty, so tapping the version row does nothing.
        TreeNode versionNode = new TreeNode(versionItem).setViewHolder(new NavigationItemHolder(getContext()))
                .setClickListener(new TreeNode.TreeNodeClickListener() {
                    @Override
                    public void onClick(TreeNode node, Object value) {

                    }
                });

        root.addChild(versionNode);

        FragmentActivity activity = getActivity();
        // The tree view is built on the finished root. 2D scrolling is off, default
        // expand/collapse animation is on, and auto-toggle is off, so tapping a row does not make
        // AndroidTreeView expand or collapse it automatically.
        navigation = new AndroidTreeView(activity, root);

        navigation.setUse2dScroll(false);

        navigation.setDefaultAnimation(true);

        navigation.setUseAutoToggle(false);

        // The tree's view is added to the container on each call of initList.
        treeviewContainer.addView(navigation.getView());

        // TextUtils.isEmpty already treats null as empty, so together these let only a non-empty
        // saved string reach restoreState, after all nodes exist.
        if (navigationSavedState != null && !TextUtils.isEmpty(navigationSavedState)) {
            navigation.restoreState(navigationSavedState);
        }
    }

    /**
     * After the framework's destroy step, resources held at class level by NavigationItemHolder
     * are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NavigationItemHolder.releaseResources();
    }

    /**
     * Requests the menu from the auth service asynchronously; Retrofit runs the callbacks below
     * once the call completes or fails.
     */
    private void loadMenu() {
        B2Application.getApi().getAuthService().getMenu().enqueue(new Callback<NavigationData>() {
            @Override
            public void onResponse(@NonNull Call<NavigationData> call, @NonNull Response<NavigationData> response) {
                // On success, initList runs before initHeader; the header step is skipped when
                // navHeader was never looked up.
                if (response.isSuccessful()) {
                    menuData = response.body();
                    initList();
                    if (navHeader != null) {
                        initHeader();
                    }
                } else {
                    ErrorManager.getInstance().log(TAG, response);
                    // A 401 always goes through logoutIfNeeded. The "Inactive" toast is shown
                    // first, and only when the response message is exactly "Inactive" and the
                    // fragment is attached. Other error codes are only logged.
                    if (response.code() == 401) {
                        if(response.message().equals("Inactive") && isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.message_inactive), Toast.LENGTH_LONG).show();
                        }
                        B2Application.getSessionHandler().logoutIfNeeded(getActivity());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<NavigationData> call, @NonNull Throwable t) {
                // Every failure is logged, but the no-connection toast appears only when no active
                // connected network exists and the fragment still has a context. Other failures,
                // such as timeouts while online, stay silent to the user.
                ErrorManager.getInstance().log(TAG, t);
                if (!isNetworkAvailable() && getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_no_internet_connection, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Saves the tree's expansion state only when the tree was built; otherwise the key is left out
     * and the next onCreateView leaves navigationSavedState null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        if (navigation != null) {
            savedState.putString(NavigationDrawerFragment.STATE_TREE_VIEW, navigation.getSaveState());
        }
    }

    /**
     * Returns false when the fragment has no context or when there is no active connected network;
     * true only when getActiveNetworkInfo reports a network that is connected.
     */
    private boolean isNetworkAvailable() {
        boolean isAvailable = false;

        if (getContext() != null) {
            /* Get the network info. */
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            isAvailable = networkInfo != null && networkInfo.isConnected();
        }

        return isAvailable;
    }

    /**
     * Highlights the feed row by calling select() on its NavigationItemHolder. The feed field is
     * set only in initList, so this must not run before the menu has loaded.
     */
    public void selectHome() {
        ((NavigationItemHolder) feed.getViewHolder()).select();
    }
}
