package br.com.dalrevo.b2news.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

    @AfterViews
    protected void initActivity() {
        application.registerContentEvent(String.valueOf(newsId), getString(R.string.event_description_news_activity), "news");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        showNews();
        loadNews();
    }

    private void showNews() {
        titleView.setText(newsTitle);
        categoryView.setText(category);
        if (newsColor != null && !newsColor.isEmpty()) {
            categoryView.setTextColor(Color.parseColor(newsColor));
        }
        if (newsPhoto != null) {
            B2Application.getApi().picasso(this).load(newsPhoto).into(photoView);
        }
    }

    private void loadNews() {
        B2Application.getApi().getNewsService().getNews(newsId).enqueue(new Callback<News>() {
            @Override
            public void onResponse(@NonNull Call<News> call, @NonNull Response<News> response) {
                if (response.isSuccessful() && response.body() != null) {
                    News news = response.body();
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
        // The main menu brings the unread badge; its search item is not used here.
        getMenuInflater().inflate(R.menu.main, menu);
        getMenuInflater().inflate(R.menu.news, menu);
        menu.findItem(R.id.menu_search).setVisible(false);
        menu.findItem(R.id.menu_news_share).setVisible(shareEnabled && shareUrl != null);
        MenuItem menuNotifications = menu.findItem(R.id.menu_notifications);
        TextView txtCount = (TextView) menuNotifications.getActionView().findViewById(R.id.txtCount);
        txtCount.setText(String.format("%d", unreadCount));
        // The action view takes taps itself, so it needs its own listener besides the item's.
        txtCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNotifications();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_notifications) {
            openNotifications();
            return true;
        } else if (id == R.id.menu_news_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, newsTitle);
            share.putExtra(Intent.EXTRA_TEXT, shareUrl);
            startActivity(Intent.createChooser(share, getString(R.string.news_share)));
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openNotifications() {
        Intent data = new Intent();
        data.putExtra("load_notifications", true);
        setResult(RESULT_OK, data);
        finish();
    }
}
