/*
 * Loads one post by the post_id extra and fills in its topic, author line, content, view count and
 * file list. The files adapter is given the swipe layout, so it can show progress during a
 * removal. From the loaded post it also learns whether the current member wrote it. Both of these
 * are set before the list is attached, so every row is built with them.
 */
package br.com.dalrevo.b2news.activities;

import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.adapter.ForumPostFilesAdapter;
import br.com.dalrevo.b2news.rest.model.Post;
import br.com.dalrevo.b2news.util.DateUtils;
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
 * One forum post with its files; only the post's author gets the remove buttons. The swipe layout
 * shows progress while a file is removed.
 */
@EActivity(R.layout.activity_forum_post_viewer)
public class ForumPostViewerActivity extends BaseActivity {

    private static final String TAG = ForumPostViewerActivity.class.getSimpleName();

    @Extra("post_id")
    int postId;

    @ViewById
    SwipeRefreshLayout forum_post_swipe;
    @ViewById
    TextView forum_post_topic;
    @ViewById
    TextView forum_post_author;
    @ViewById
    TextView forum_post_content;
    @ViewById
    TextView forum_post_views;
    @ViewById
    ListView forum_post_files;

    @Bean
    ForumPostFilesAdapter filesAdapter;

    @AfterViews
    void loadPost() {
        filesAdapter.init(this);
        // The adapter keeps this layout to show progress while it removes a file.
        filesAdapter.mSwipe = forum_post_swipe;
        // Disabling it stops the pull-to-refresh gesture, since nothing on this screen is
        // refreshed by hand.
        forum_post_swipe.setEnabled(false);

        B2Application.getApi().getPostService().getPost(postId).enqueue(new Callback<Post.PostBean.Posts>() {
            @Override
            public void onResponse(Call<Post.PostBean.Posts> call, Response<Post.PostBean.Posts> response) {
                if (response.isSuccessful()) {
                    Post.PostBean.Posts post = response.body();
                    forum_post_topic.setText(post.getTopic());
                    // The author name and the formatted creation time fill the two placeholders of
                    // forum_post_author.
                    forum_post_author.setText(getString(R.string.forum_post_author, post.getCreatedBy(),
                            DateUtils.formatDateWithPattern(post.getCreatedAt(), "dd/MM/yyyy HH:mm")));
                    forum_post_content.setText(post.getContent());
                    forum_post_views.setText(getString(R.string.forum_post_views, post.getViews()));
                    // Set before setList, so rows built from the new list already know whether to
                    // offer removal.
                    filesAdapter.canRemove = post.getCreatedById() == B2Application.getSessionHandler().getmUserId();
                    filesAdapter.setList(post.getFiles());
                    // The adapter is attached only after a successful load, so the file list stays
                    // empty until then.
                    forum_post_files.setAdapter(filesAdapter);
                } else {
                    ErrorManager.getInstance().show(ForumPostViewerActivity.this, TAG, response);
                }
            }

            @Override
            public void onFailure(Call<Post.PostBean.Posts> call, Throwable t) {
                ErrorManager.getInstance().show(ForumPostViewerActivity.this, TAG, t);
            }
        });
    }
}
