/*
 * Lists the posts of the category in the category_id extra and opens the viewer for a tapped post.
 * The adapter is prepared once, after the views are bound. Each resume then fetches the list again
 * and swaps it in, so coming back from the viewer shows fresh data. While the ListView has no
 * adapter or an empty list, forum_empty is shown instead.
 */
package br.com.dalrevo.b2news.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.adapter.ForumPostAdapter;
import br.com.dalrevo.b2news.rest.model.Post;
import br.com.dalrevo.b2news.util.ErrorManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The posts of one forum category; reloaded on every resume so the view counts stay current.
 */
@EActivity(R.layout.activity_forum)
public class ForumActivity extends BaseActivity {

    private static final String TAG = ForumActivity.class.getSimpleName();

    @Extra("category_id")
    int categoryId;

    @Extra("title")
    String title;

    @ViewById
    ListView forum_posts;
    @ViewById
    TextView forum_empty;

    @Bean
    ForumPostAdapter adapter;

    @AfterViews
    void initList() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        // @AfterViews runs during onCreate, so init has run before the first fetch in onResume.
        adapter.init(this);
        forum_posts.setEmptyView(forum_empty);
        forum_posts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list that onResume last gave the adapter.
                Post.PostBean.Posts post = (Post.PostBean.Posts) adapter.getItem(position);
                // Post ids arrive as strings and are parsed to the int that the viewer's post_id
                // extra expects; a non-numeric id throws NumberFormatException here.
                ForumPostViewerActivity_.intent(ForumActivity.this)
                        .extra("post_id", Integer.parseInt(post.getId()))
                        .start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after the views are bound, so each
        // return from a post queries the category again.
        B2Application.getApi().getPostService().listPosts(categoryId).enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                if (response.isSuccessful()) {
                    adapter.setList(response.body().get_embedded().getPosts());
                    // Setting the adapter again after each load makes the ListView read the new
                    // list.
                    forum_posts.setAdapter(adapter);
                } else {
                    ErrorManager.getInstance().show(ForumActivity.this, TAG, response);
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                ErrorManager.getInstance().show(ForumActivity.this, TAG, t);
            }
        });
    }
}
