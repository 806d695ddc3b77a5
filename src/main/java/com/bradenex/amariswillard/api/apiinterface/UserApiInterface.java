/*
 * Declares the account, follow and user-list endpoints as Retrofit calls, all relative to the
 * Retrofit base URL; UserApi builds the proxy. Register and the login variants post a JsonObject
 * and return a UserEntity, and followUser takes the {"follow": {...}} body built in UserAdapter
 * and returns a BaseEntity whose result string is read. Paged lists put limit and skip in the
 * path.
 */
package com.bradenex.amariswillard.api.apiinterface;

import com.google.gson.JsonObject;
import com.bradenex.amariswillard.activity.DashboardActivity;
import com.bradenex.amariswillard.entity.BaseEntity;
import com.bradenex.amariswillard.entity.CommentEntity;
import com.bradenex.amariswillard.entity.UserEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Path values fill the template by name, so checkFollow("7", "9") requests users/followstatus/7/9;
 * getUserStats parses into a type nested in DashboardActivity, tying this interface to that class.
 */
public interface UserApiInterface {

  // Register
  @POST("users/register")
  Call<UserEntity> register(@Body JsonObject body);

  // Login
  @POST("users/login")
  Call<UserEntity> login(@Body JsonObject body);

  // Twitter login
  @POST("users/twitterlogin")
  Call<UserEntity> twitterLogin(@Body JsonObject body);

  // Facebook login
  @POST("users/facebooklogin")
  Call<UserEntity> facebookLogin(@Body JsonObject body);

  // Load recent users
  @GET("users/recent")
  Call<List<UserEntity>> getRecentUsers();

  // Report comment
  @POST("comments/reportcontent")
  Call<BaseEntity> reportComment(@Body JsonObject body);

  // Control follow
  @POST("users/follow")
  Call<BaseEntity> followUser(@Body JsonObject body);

  // Check follow status
  @GET("users/followstatus/{uid}/{fid}")
  Call<BaseEntity> checkFollow(@Path("uid") String uid, @Path("fid") String fid);

  // Search users
  @GET("users/search/{username}/{limit}/{skip}")
  Call<List<UserEntity>> searchUsers(@Path("username") String username,
                                     @Path("limit") int limit, @Path("skip") int skip);

  // Load following users
  @GET("users/following/{uid}/{limit}/{skip}")
  Call<List<CommentEntity>> getFollowing(@Path("uid") String uid, @Path("limit") int limit,
                                         @Path("skip") int skip);

  // Load followers
  @GET("users/followers/{uid}/{limit}/{skip}")
  Call<List<CommentEntity>> getFollowers(@Path("uid") String uid, @Path("limit") int limit,
                                         @Path("skip") int skip);

  // Load user stats
  @GET("users/stats/{uid}")
  Call<DashboardActivity.UserStats> getUserStats(@Path("uid") String uid);
}
