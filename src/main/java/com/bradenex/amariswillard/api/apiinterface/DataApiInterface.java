/*
 * Declares the feed, comment and like endpoints as Retrofit calls; DataApi turns the interface
 * into a working proxy and callers enqueue or execute the returned Call. Paged endpoints take
 * limit and skip, sent either as query parameters or as path segments; for example
 * getComments("h1", 30, 60) requests comments/get/h1/30/60. getBradeNex and searchTweets are
 * overloaded and are told apart by their parameter types and order.
 */
package com.bradenex.amariswillard.api.apiinterface;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.entity.CommentEntity;
import com.bradenex.amariswillard.entity.BradeNexEntity;
import com.bradenex.amariswillard.entity.BradenexCommentEntity;
import com.bradenex.amariswillard.entity.TrendingEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Relative paths such as comments/post resolve against the base URL of the Retrofit instance that
 * creates the proxy, while the paths built on OLD_API are absolute and replace that base.
 */
public interface DataApiInterface {

  /**
   * Fully qualified, so the six endpoints built on it ignore the Retrofit base URL; recap.ashx and
   * trending.ashx also carry a fixed job query in the path string itself.
   */
  String OLD_API = "http://newsfeed.example/service/";

  // Load bradenex api
  @GET(OLD_API + "bradenex.ashx")
  Call<List<BradeNexEntity>> getBradeNex(@Query("job") String job, @Query("filter") String filter);

  // Load tweet category
  @GET(OLD_API + "custom.ashx")
  Call<List<BradeNexEntity>> getTweets(@Query("job") String job, @Query("filter") String filter,
                                      @Query("limit") int limit, @Query("skip") int skip);

  // Search tweets
  @GET(OLD_API + "search.ashx")
  Call<List<BradeNexEntity>> searchTweets(@Query("job") String job, @Query("q") String query,
                                         @Query("filter") String filter, @Query("limit") int limit,
                                         @Query("skip") int skip);

  // Search tweets default
  @GET(OLD_API + "custom.ashx")
  Call<List<BradeNexEntity>> searchTweets(@Query("q") String query, @Query("limit") int limit,
                                         @Query("skip") int skip,
                                         @Query("job") String job, @Query("filter") String filter);

  // Load recap
  @GET(OLD_API + "recap.ashx?job=latest")
  Call<List<BradeNexEntity>> getRecap();

  // Load trending category
  @GET(OLD_API + "trending.ashx?job=get")
  Call<List<TrendingEntity>> getTrending();

  // Load a single bradenex
  @GET("bradenex/get/{bradenexId}")
  Call<BradeNexEntity> getBradeNex(@Path("bradenexId") String id);

  // Post new comment
  @POST("comments/post")
  Call<BaseEntity> postComment(@Body JsonObject body);

  // Load all comments
  @GET("comments/get/{bradenexId}/{limit}/{skip}")
  Call<BradenexCommentEntity> getComments(@Path("bradenexId") String id, @Path("limit") int limit,
                                                   @Path("skip") int skip);

  // Post user actions
  @POST("bradenex/useraction")
  Call<CommentEntity> userActions(@Body JsonObject body);

  // Get dashboard comments
  @GET("bradenex/comments/{uid}/{limit}/{skip}")
  Call<List<CommentEntity>> getDashBoardComments(@Path("uid") String uid, @Path("limit") int limit,
                                                 @Path("skip") int skip);

  // Get dashboard likes
  @GET("bradenex/likes/{uid}/{limit}/{skip}")
  Call<List<CommentEntity>> getLikes(@Path("uid") String uid, @Path("limit") int limit,
                                     @Path("skip") int skip);

  // Get users who liked a bradenex
  @GET("bradenex/likes/{hid}")
  Call<CommentEntity> getLikedUsers(@Path("hid") String hid);
}
