/*
 * Hosts the signed-in main screen: a toolbar and navigation drawer around one content container,
 * R.id.main_content, whose fragment the load* methods swap, retitle and follow by closing the
 * drawer. loadCompanyConfig fills the company configuration in AppContext, which init then reads
 * without a null check to theme the toolbar and system bars. init then fetches the user. The user
 * response is copied into the SessionHandler, updates the notification badge and search item, and
 * may open the terms, birthday or admission-anniversary screen. The static nav field lets
 * closeDrawer and back handling reach the drawer.
 */
package br.com.dalrevo.b2news.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.application.SessionHandler;
import br.com.dalrevo.b2news.components.CustomListView.ContactsFragment;
import br.com.dalrevo.b2news.fragments.EventListFragment_;
import br.com.dalrevo.b2news.fragments.MessageFragment_;
import br.com.dalrevo.b2news.fragments.MessageListFragment_;
import br.com.dalrevo.b2news.fragments.MyReservationsFragment_;
import br.com.dalrevo.b2news.fragments.NavigationDrawerFragment;
import br.com.dalrevo.b2news.fragments.NewsListFragment_;
import br.com.dalrevo.b2news.fragments.NotificationListFragment_;
import br.com.dalrevo.b2news.fragments.PageFragment_;
import br.com.dalrevo.b2news.fragments.PersonalDataFragment_;
import br.com.dalrevo.b2news.fragments.ResourceListFragment_;
import br.com.dalrevo.b2news.fragments.TermsFragment_;
import br.com.dalrevo.b2news.rest.DeviceRegister;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.CompanyConfig;
import br.com.dalrevo.b2news.rest.model.User;
import br.com.dalrevo.b2news.util.ErrorManager;
import br.com.dalrevo.b2news.util.SharedPreferencesUtils;
import br.com.dalrevo.b2news.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.fragment_main)
public class MainActivity extends BaseActivity {

    /**
     * Serves as the ErrorManager log tag and as the key of the content event registered in
     * onCreate.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    @App
    B2Application application;
    /**
     * Static, so it is shared by every instance; set by initNavDrawer, cleared in onDestroy, and
     * read by onBackPressed and closeDrawer.
     */
    public static DrawerLayout nav;
    /**
     * Starts at 0, so a menu created before the user response arrives shows "0"; loadUserInfo
     * overwrites it and onCreateOptionsMenu reads it.
     */
    private int unreadCount = 0;
    /**
     * Null until onCreateOptionsMenu runs, which is why loadUserInfo checks it: the user response
     * can arrive before the menu exists.
     */
    public MenuItem menuNotifications;
    public MenuItem menuSearch;
    @ViewById
    protected Toolbar toolbar;
    @FragmentById
    NavigationDrawerFragment navDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this screen as a content event of type "internal_page" with a localized
        // description.
        application.registerContentEvent(TAG, getString(R.string.event_description_main_activity), "internal_page");

        // Must run before init, which dereferences getCompanyConfig() directly; it returns at once
        // when a configuration is already present.
        loadCompanyConfig();

        // On recreation the fragment manager restores the fragment the user had open, so the feed
        // is loaded only on first creation to avoid replacing it.
        if (savedInstanceState == null)
            loadMain();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs again on each resume to refill the configuration if it was cleared meanwhile;
        // otherwise it returns immediately. The device is also registered on every resume.
        loadCompanyConfig();
        initGcm();
    }

    @AfterViews
    protected void init() {

        // The toolbar must be the support action bar before initNavDrawer, because the drawer
        // toggle is attached to it.
        setSupportActionBar(toolbar);
        initNavDrawer();

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);


        // When appearance is null the layout's default colors and logo stay in place.
        Appearance appearance = AppContext.getInstance().getCompanyConfig().getAppearance();

        if (appearance != null) {

            // Both strings must be valid for Color.parseColor, for example "#1A2B3C" for an opaque
            // color or "#801A2B3C" with alpha; any other format throws.
            int bgColor = Color.parseColor(appearance.getColorToolbar());
            int textColor = Color.parseColor(appearance.getColorToolbarText());
            toolbar.setBackgroundColor(bgColor);
            toolbar.setTitleTextColor(textColor);

            // The logo is fetched through the API's Picasso instance into the toolbar's R.id.logo
            // view, and only when a URL is set.
            if (appearance.getUrlLogoToolbar() != null)
                B2Application.getApi().picasso(this).load(appearance.getUrlLogoToolbar()).into((ImageView) toolbar.findViewById(R.id.logo));

            // Status and navigation bar colors exist only from API 21; the translucent-status flag
            // has to be cleared and the draws-system-bar-backgrounds flag set for
            // setStatusBarColor to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(bgColor);
                window.setNavigationBarColor(bgColor);
            }
        }

        // Passing true lets the search item appear when the user has search enabled.
        loadUserInfo(true /* isFeed */);
    }


    protected void initGcm() {
        DeviceRegister.register(this);
    }

    /**
     * Stores the drawer in the static nav field and ties an ActionBarDrawerToggle to the toolbar;
     * syncState makes the toggle icon match the drawer's current open or closed state.
     */
    protected void initNavDrawer() {

        DrawerLayout drawer = nav = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    public void loadUserInfo() {
        // Non-feed variant: the search item is hidden once the response arrives.
        loadUserInfo(false /* isFeed */);
    }

    /**
     * Enqueues an asynchronous Retrofit call; the callback handles success, a non-2xx response
     * (logged) and a transport failure (logged), leaving the session untouched in the last two
     * cases.
     */
    public void loadUserInfo(final boolean isFeed) {

        B2Application.getApi().getAuthService().getUserInfo().enqueue(
                new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        if (response.isSuccessful()) {

                            User user = response.body();

                            // Kept in the field so a menu inflated after this response still shows
                            // the right count.
                            MainActivity.this.unreadCount = user.getUnreadCount();

                            // When terms must be accepted this activity opens the terms screen and
                            // finishes; none of the session, badge or greeting steps below run.
                            if (response.body().isShouldAcceptTerms()) {
                                TermsActivity_.intent(MainActivity.this).start();
                                MainActivity.this.finish();
                            } else {

                                // Copies the profile into the session handler; save() is called
                                // once after all setters.
                                SessionHandler sessionHandler = B2Application.getSessionHandler();
                                sessionHandler.setName(response.body().getName());
                                sessionHandler.setUserName(response.body().getUsername());
                                sessionHandler.setCompany(response.body().getCompanyName());
                                sessionHandler.setCompanyId(response.body().getCompanyId());
                                sessionHandler.setCompanyColor(response.body().getCompanyColor());
                                sessionHandler.setEmail(response.body().getEmail());

                                // getExtraField1() must be non-null; when the field is disabled
                                // the extra is set to null so a value from an earlier response
                                // does not remain.
                                if (response.body().getExtraField1().isEnabled())
                                    sessionHandler.setExtra(response.body().getExtraField1().getValue());
                                else
                                    sessionHandler.setExtra(null);

                                sessionHandler.setCompanyLogoId(response.body().getCompanyLogoId());
                                sessionHandler.setMessageEnabled(response.body().isMessageEnabled());
                                sessionHandler.setMessageCaption(response.body().getMessageCaption());
                                sessionHandler.setTermsEnabled(response.body().isTermsEnabled());
                                sessionHandler.setmUserId(response.body().getId());
                                sessionHandler.setmChatEnabled(response.body().isChatEnabled());
                                sessionHandler.setUserPictureUrl(response.body().getUserPhotoUrl());
                                sessionHandler.setUserBackgroundUrl(response.body().getUserBackgroundUrl());
                                sessionHandler.save();

                                // Runs after the session fields are set and saved, and only while
                                // the drawer fragment is visible.
                                if (navDrawer.isVisible()) {
                                    navDrawer.initHeader();
                                }

                                /* exibe mensagens não lidas */

                                final Date currentDate = new Date();

                                // Updates the badge only if the menu is already inflated;
                                // otherwise onCreateOptionsMenu shows the same count later.
                                // ShortcutBadger puts the count on the launcher icon.
                                if (menuNotifications != null) {
                                    final TextView txtCount = (TextView) MainActivity.this.menuNotifications.getActionView().findViewById(R.id.txtCount);

                                    if (txtCount != null) {
                                        txtCount.setText(String.format("%d", unreadCount));
                                        ShortcutBadger.applyCount(MainActivity.this, unreadCount);
                                    }
                                }

                                if (menuSearch != null) {
                                    // Visible only for the feed and when the user has search
                                    // enabled; for example loadUserInfo() with isFeed false hides
                                    // it whatever the user setting.
                                    menuSearch.setVisible(isFeed && user.isSearchEnabled());
                                }

                                // The default of 0 is the epoch, so with nothing stored the
                                // elapsed days are huge and the check below passes.
                                final long lastBirthdayCheckTime = application.getPreferences().getLong("last_birthday_check", 0);

                                final Date lastBirthdayCheck = new Date(lastBirthdayCheckTime);

                                final long diffDate = currentDate.getTime() - lastBirthdayCheck.getTime();

                                // TimeUnit.convert truncates: 2 days and 23 hours gives 2, which
                                // fails the "> 2" test, while 259200000 ms gives 3 and passes, so
                                // three whole days must have elapsed.
                                final long diffDays = TimeUnit.DAYS.convert(diffDate, TimeUnit.MILLISECONDS);

                           /*
                            Só exibe janela de aniversário caso não tenha exibido nos últimos 2 dias
                            e o usuário esteja fazendo aniversário no dia
                             */
                                if (diffDays > 2 && response.body().isBirthdayMessageEnabled()) {

                                    // Without a birth date no greeting is shown.
                                    if (response.body().getBirthDate() != null) {

                                        Date birthDate = response.body().getBirthDate();

                                        // Only day of month and month are compared, both in the
                                        // default time zone; Calendar.MONTH is zero-based on both
                                        // sides, so January is 0 for each and the comparison stays
                                        // consistent.
                                        Calendar calBirthDate = Calendar.getInstance();
                                        calBirthDate.setTime(birthDate);

                                        int birthdayDay = calBirthDate.get(Calendar.DAY_OF_MONTH);
                                        int birthdayMonth = calBirthDate.get(Calendar.MONTH);

                                        Calendar calCurrentDate = Calendar.getInstance();
                                        calCurrentDate.setTime(currentDate);

                                        int currentDay = calCurrentDate.get(Calendar.DAY_OF_MONTH);
                                        int currentMonth = calCurrentDate.get(Calendar.MONTH);

                                        // In non-leap years a 29 February birthday is greeted on 1
                                        // March.
                                        if (((currentDay == birthdayDay) && (currentMonth == birthdayMonth)
                                                || ((!new GregorianCalendar().isLeapYear(calCurrentDate.get(Calendar.YEAR)))
                                                && currentDay == 1 && birthdayDay == 29 && currentMonth == Calendar.MARCH && birthdayMonth == Calendar.FEBRUARY))) {
                                            // Starts the greeting screen on top of this activity,
                                            // which stays open.
                                            BirthdayActivity_.intent(MainActivity.this).start();
                                        }

                                    }
                                }

                           /*
                            Só exibe janela de aniversário admissional caso não tenha exibido nos últimos 2 dias
                             */
                                final long lastAdmissionBirthdayCheckTime = application.getPreferences().getLong("last_admission_birthday_check", 0);

                                final Date lastAdmissionBirthdayCheck = new Date(lastAdmissionBirthdayCheckTime);

                                final long diffAdmissionBirthdayDate = currentDate.getTime() - lastAdmissionBirthdayCheck.getTime();

                                final long diffAdmissionBirthdayDays = TimeUnit.DAYS.convert(diffAdmissionBirthdayDate, TimeUnit.MILLISECONDS);

                                if (diffAdmissionBirthdayDays > 2 && response.body().isAdmissionMessageEnabled()) {
                                    if (response.body().getAdmissionDate() != null) {

                                        Date admissionDate = response.body().getAdmissionDate();

                                        Calendar calAdmissionDate = Calendar.getInstance();
                                        calAdmissionDate.setTime(admissionDate);

                                        int admissionDay = calAdmissionDate.get(Calendar.DAY_OF_MONTH);
                                        int admissionMonth = calAdmissionDate.get(Calendar.MONTH);

                                        Calendar calCurrentDate = Calendar.getInstance();
                                        calCurrentDate.setTime(currentDate);

                                        int currentDay = calCurrentDate.get(Calendar.DAY_OF_MONTH);
                                        int currentMonth = calCurrentDate.get(Calendar.MONTH);

                                        // Example: admission on 29 February 2016 and today 1 March
                                        // 2023; 2023 is not a leap year, so the second clause
                                        // holds and the greeting opens.
                                        if (((currentDay == admissionDay) && (currentMonth == admissionMonth))
                                                || ((!new GregorianCalendar().isLeapYear(calCurrentDate.get(Calendar.YEAR)))
                                                && currentDay == 1 && admissionDay == 29 && currentMonth == Calendar.MARCH && admissionMonth == Calendar.FEBRUARY)) {
                                            AdmissionBirthdayActivity_.intent(MainActivity.this).start();
                                        }
                                    }
                                }

                            }
                        } else {
                            ErrorManager.getInstance().log(TAG, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        ErrorManager.getInstance().log(TAG, t);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nav outlives this instance: a later MainActivity must not close this destroyed drawer
        nav = null;
    }

    /**
     * A first back press closes an open drawer; only when it is closed does back leave the
     * activity. It uses nav as set by initNavDrawer.
     */
    @Override
    public void onBackPressed() {
        if (nav.isDrawerOpen(GravityCompat.START)) {
            nav.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu and keeps references to the notification and search items so
        // loadUserInfo can update them later.
        getMenuInflater().inflate(R.menu.main, menu);
        menuNotifications = menu.findItem(R.id.menu_notifications);
        menuSearch = menu.findItem(R.id.menu_search);

        if (menuNotifications != null) {
            // txtCount lives inside the notification item's action view; when that layout lacks
            // it, only the item listener below is set.
            final TextView txtCount = (TextView) menuNotifications.getActionView().findViewById(R.id.txtCount);
            if (txtCount != null) {
                txtCount.setText(String.format("%d", unreadCount));
                Appearance appearance = AppContext.getInstance().getCompanyConfig().getAppearance();
                if (appearance != null) {
                    ((GradientDrawable) txtCount.getBackground()).setColor(Color.parseColor(appearance.getColorNotificationBadgeBg()));
                    txtCount.setTextColor(Color.parseColor(appearance.getColorNotificationBadgeText()));
                }
                // Both the badge view and the menu item open the notification list.
                txtCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNotifications();
                    }
                });
            }
            menuNotifications.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    loadNotifications();
                    // Returning false does not consume the click, so normal menu handling such as
                    // onOptionsItemSelected still receives it.
                    return false;
                }
            });
        }
        return true;
    }


    /**
     * Marks home as selected in the drawer, when the drawer fragment exists, then shows the feed.
     */
    public void fallbackToMain() {
        if (navDrawer != null)
            navDrawer.selectHome();

        loadMain();
    }

    public void loadMain() {
        // Category 0 under the feed title is the main screen.
        loadCategory(0, getString(R.string.action_feed));
    }

    public void loadNewMessage(String title, boolean isEnabled, String caption, String detail) {
        // Like the other load* methods: replaces the content fragment without a back stack entry,
        // sets the title when an action bar exists, and closes the drawer.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, MessageFragment_.builder().useCategory(true).extraEnabled(isEnabled).extraCaption(caption).descriptionText(detail).build()).commit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        closeDrawer();
    }

    public void loadMessages(String title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, MessageListFragment_.builder().build()).commit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        closeDrawer();
    }

    public void loadSuggestion(String title) {
        // Reuses the message form with the category and extra field turned off and no description
        // text.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, MessageFragment_.builder().useCategory(false).extraEnabled(false).extraCaption(null).descriptionText(null).build()).commit();
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);

        closeDrawer();
    }

    public void loadEvents() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, EventListFragment_.builder().build()).commit();
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.action_events);

        closeDrawer();
    }

    public void loadResourceReservation() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, ResourceListFragment_.builder().build()).commit();
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.action_resources);

        closeDrawer();
    }

    public void loadMyReservations() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, MyReservationsFragment_.builder().build()).commit();
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.action_my_reservations);

        closeDrawer();
    }

    public void loadContacts(String title) {
        // This fragment is created with its constructor rather than a generated builder.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new ContactsFragment()).commit();
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);

        closeDrawer();
    }

    public void loadProfile() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, PersonalDataFragment_.builder().build()).commit();
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.profile);

        closeDrawer();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void loadNotifications() {
        // commitAllowingStateLoss lets this run from onActivityResult or a click after the state
        // is saved, where commit() would throw IllegalStateException; the swap may then be lost if
        // the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, NotificationListFragment_.builder().build()).commitAllowingStateLoss();

        if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.action_notifications);

        closeDrawer();
    }

    public void loadTerms() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, TermsFragment_.builder().hideButtons(true).build()).commit();
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.action_terms);
        closeDrawer();
    }

    public void loadAbout(String title, String slug) {
        // Unlike loadPage, the page fragment is built with isUnderApiPath(true).
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, PageFragment_.builder().slug(slug).isUnderApiPath(true).build()).commit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        closeDrawer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returning activity can request the notification list with the boolean extra
        // "load_notifications", whatever the request and result codes.
        if (data != null && data.getBooleanExtra("load_notifications", false)) {
            loadNotifications();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    public void loadForum(String title, int categoryId) {
        // The forum opens as a separate activity with "category_id" and "title" extras; the
        // content fragment here stays unchanged.
        ForumActivity_.intent(this).extra("category_id", categoryId).extra("title", title).start();
        closeDrawer();
    }

    public void closeDrawer() {
        // nav is static and cleared in onDestroy, so it can be null here.
        if (nav != null)
            nav.closeDrawer(GravityCompat.START);
    }

    public void loadCategory(int categoryId, String title) {
        // The list fragment receives the category id; loadMain passes 0 for the feed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content,
                        NewsListFragment_.builder().mCategoryId(categoryId).build())
                .commit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        closeDrawer();
    }

    public void loadPage(int pageId, String title, String slug) {
        // Only the slug is handed to the page fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, PageFragment_.builder().slug(slug).build()).commit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        closeDrawer();
    }

    /**
     * Returns at once if a configuration exists. Otherwise, for an authenticated session, it
     * parses the JSON saved under "SHARED_COMPANY_CONFIG"; a missing or empty string, or no
     * session, yields an empty CompanyConfig instead.
     */
    private void loadCompanyConfig() {
        if (AppContext.getInstance().getCompanyConfig() != null) {
            return;
        }

        if (B2Application.getSessionHandler().isAuthenticated()) {
            String config = null;
            if (SharedPreferencesUtils.getInstance().hasTag("SHARED_COMPANY_CONFIG")) {
                config = SharedPreferencesUtils.getInstance().getValue("SHARED_COMPANY_CONFIG", String.class);
            }

            if (!StringUtils.isNullOrEmpty(config)) {
                Gson gson = new Gson();
                // For the non-generic CompanyConfig the TypeToken type equals CompanyConfig.class;
                // malformed JSON makes Gson throw JsonSyntaxException.
                CompanyConfig companyConfig = gson.fromJson(config, new TypeToken<CompanyConfig>() {
                }.getType());
                AppContext.getInstance().setCompanyConfig(companyConfig);
            } else {
                AppContext.getInstance().setCompanyConfig(new CompanyConfig());
            }
        } else {
            AppContext.getInstance().setCompanyConfig(new CompanyConfig());
        }

    }
}
