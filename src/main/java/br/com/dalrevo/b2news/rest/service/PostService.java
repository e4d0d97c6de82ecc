package br.com.dalrevo.b2news.rest.service;

import br.com.dalrevo.b2news.rest.model.Post;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface PostService {

    @GET("api/forum/categories/{categoryId}/posts")
    Call<Post> listPosts(@Path("categoryId") int categoryId);

    /**
     * Each call counts one view of the post.
     */
    @GET("api/forum/posts/{postId}")
    Call<Post.PostBean.Posts> getPost(@Path("postId") int postId);

    /**
     * Only the post's author may remove its files.
     */
    @DELETE("api/forum/files/{fileId}")
    Call<Void> removeFile(@Path("fileId") int fileId);
}
