/*
 * Shows one news item in two steps. showNews first draws the title, category, color and photo from
 * the extras. loadNews then fetches the full item by id, overwrites those fields, draws them
 * again, adds the text and rebuilds the menu. The share item and the share intent read the same
 * fields, so they follow whichever data came last. open() passes everything showNews needs and
 * starts for a result, so the badge's load_notifications answer reaches the caller.
 */
package br.com.dalrevo.b2news.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.News;
import br.com.dalrevo.b2news.util.ErrorManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one news item: what the extras carry at once, then the full item loaded by id. Callers
 * that only know the id (notifications) pass news_id alone. The unread badge returns with
 * load_notifications, which opens the notification list.
 */
@EActivity(R.layout.activity_news)
public class NewsActivity extends BaseActivity {

    private static final String TAG = NewsActivity.class.getSimpleName();

    @Extra("news_id")
    int newsId;

    @Extra("news_title")
    String newsTitle;

    @Extra("news_photo")
    String newsPhoto;

    @Extra("news_color")
    String newsColor;

    @Extra("category")
    String category;

    @Extra("share_url")
    String shareUrl;

    @Extra("share_enabled")
    boolean shareEnabled;

    @Extra("unread_count")
    int unreadCount;

    @ViewById(R.id.news_photo)
    ImageView photoView;

    @ViewById(R.id.news_category)
    TextView categoryView;

    @ViewById(R.id.news_title)
    TextView titleView;

    @ViewById(R.id.news_text)
    TextView textView;

    @App
    B2Application application;

    /**
     * Opens the item for a result (request code 1) with all that it shows before it has loaded.
     * Only the result's load_notifications extra matters to the caller.
     */
    public static void open(Context context, News news, int unreadCount) {
        // The photo travels as a full URL built from the file id, the same form that loadNews
        // stores later.
        NewsActivity_.intent(context)
                .extra("news_id", news.getId())
                .extra("news_title", news.getTitle())
                .extra("news_photo", B2Application.getApi().getFileUrl(news.getPhotoFileId()))
                .extra("news_color", news.getColor())
                .extra("category", news.getCategory())
                .extra("share_url", news.getShareUrl())
                .extra("share_enabled", news.isShareEnabled())
                .extra("unread_count", unreadCount)
                .startForResult(1);
    }

    @AfterViews
    protected void initActivity() {
        // Logged on every creation, before the content has loaded, with the news id as text.
        application.registerContentEvent(String.valueOf(newsId), getString(R.string.event_description_news_activity), "news");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The bar shows only the up arrow and the menu; the title appears in the body.
            getSupportActionBar().setTitle("");
        }
        showNews();
        loadNews();
    }

    /**
     * Called twice: once with the extras, and again after loading. When only news_id was passed,
     * the title and category show empty until then.
     */
    private void showNews() {
        titleView.setText(newsTitle);
        categoryView.setText(category);
        // A missing or empty color keeps the layout's text color; a string that Color.parseColor
        // cannot read throws IllegalArgumentException.
        if (newsColor != null && !newsColor.isEmpty()) {
            categoryView.setTextColor(Color.parseColor(newsColor));
        }
        // With no photo URL, the ImageView keeps its layout content.
        if (newsPhoto != null) {
            B2Application.getApi().picasso(this).load(newsPhoto).into(photoView);
        }
    }

    private void loadNews() {
        B2Application.getApi().getNewsService().getNews(newsId).enqueue(new Callback<News>() {
            @Override
            public void onResponse(@NonNull Call<News> call, @NonNull Response<News> response) {
                // A success with no body falls through to the error display, like any other
                // non-auth error.
                if (response.isSuccessful() && response.body() != null) {
                    News news = response.body();
                    // The fields are overwritten, not only the views, so the share intent and the
                    // rebuilt menu use the loaded values.
                    newsTitle = news.getTitle();
                    newsColor = news.getColor();
                    category = news.getCategory();
                    newsPhoto = B2Application.getApi().getFileUrl(news.getPhotoFileId());
                    shareUrl = news.getShareUrl();
                    shareEnabled = news.isShareEnabled();
                    showNews();
                    textView.setText(news.getText());
                    // The share item follows the loaded item, not only the extras.
                    invalidateOptionsMenu();
                } else if (response.code() == 401 || response.code() == 403) {
                    B2Application.getSessionHandler().logoutIfNeeded(NewsActivity.this);
                } else {
                    ErrorManager.getInstance().show(NewsActivity.this, TAG, response);
                }
            }

            @Override
            public void onFailure(@NonNull Call<News> call, @NonNull Throwable t) {
                ErrorManager.getInstance().show(NewsActivity.this, TAG, t);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addUnreadBadge(menu, unreadCount);
        // addUnreadBadge has already inflated the main menu, and the news menu is added to the
        // same Menu after it.
        getMenuInflater().inflate(R.menu.news, menu);
        // Share shows only when it is enabled and a URL exists. When only news_id was passed,
        // shareEnabled starts false, so the item appears after the load.
        menu.findItem(R.id.menu_news_share).setVisible(shareEnabled && shareUrl != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_news_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The subject carries the title and the text carries the link; the chooser hands both
            // to the app the user picks.
            share.putExtra(Intent.EXTRA_SUBJECT, newsTitle);
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            startActivity(Intent.createChooser(share, getString(R.string.news_share)));
            return true;
        } else if (id == android.R.id.home) {
            // Up just finishes without setting a result, so the caller sees it as cancelled and
            // opens no notifications.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
